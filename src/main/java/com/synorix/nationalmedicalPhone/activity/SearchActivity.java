/*
 * Hub for a book's search and bookmark screens. It receives a BOOK string and a chapters list from
 * its Intent and forwards both to MarkActivity or SearchContentActivity, each started for a result
 * with request code 100. When one of them returns, onActivityResult uses the result code to decide
 * whether to pass the data back to this activity's caller and close.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.ZChapter;

import java.io.Serializable;
import java.util.List;

public class SearchActivity extends BaseActivity {
	private LinearLayout llMark;
	private ImageView ivBack;
	private TextView tvBack;
	private RelativeLayout rlSearch;

	private String BOOK;
	private List<ZChapter> chapters;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		BOOK = getIntent().getStringExtra("BOOK");
		// The cast is unchecked: the caller must put a serializable List of ZChapter under
		// chapters, or reading its elements later throws ClassCastException.
		chapters = (List<ZChapter>) getIntent().getSerializableExtra(
				"chapters");
		initView();
	}

	private void initView() {
		llMark = (LinearLayout) findViewById(R.id.llMark);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvBack = (TextView) findViewById(R.id.tvBack);
		rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);
		
		llMark.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		rlSearch.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.llMark:
			Intent markIntent = new Intent(this, MarkActivity.class);
			markIntent.putExtra("BOOK", BOOK);
			// The cast back to Serializable holds because the list arrived through
			// getSerializableExtra.
			markIntent.putExtra("chapters", (Serializable) chapters);
			startActivityForResult(markIntent, 100);
			break;
		case R.id.ivBack:
		case R.id.tvBack:
			finish();
			break;
		case R.id.rlSearch:
			Intent searchContentIntent = new Intent(this,
					SearchContentActivity.class);
			searchContentIntent.putExtra("BOOK", BOOK);
			searchContentIntent.putExtra("chapters", (Serializable) chapters);
			startActivityForResult(searchContentIntent, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is on resultCode, not requestCode, since both children use request code 100.
		// Codes 100 and 200 are passed on unchanged with their data and this screen closes; -1,
		// the value of Activity.RESULT_OK, closes without setting a result. Any other code, such
		// as 0 (RESULT_CANCELED), keeps this screen open.
		switch (resultCode) {
		case 100:
			setResult(resultCode, data);
			finish();
			break;
		case 200:
			setResult(resultCode, data);
			finish();
			break;
		case -1:
			finish();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
