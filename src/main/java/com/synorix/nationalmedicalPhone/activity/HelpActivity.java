/*
 * Help menu screen. Three rows open HelpGuideActivity and differ only in the GUIDE extra they pass
 * ("APP", "TEACH" or "PDF"). The address text opens the site in an external viewer. The back row
 * and the hardware back key close the screen. Every tappable view registers this activity as its
 * listener, and the taps are handled in onClickEvent.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;

/**
 * 类描述：帮助
 */
public class HelpActivity extends BaseActivity {
	
	private RelativeLayout helpApp_layout;
	private RelativeLayout helpTeach_layout;
	private RelativeLayout helpPDF_layout;
	
	private LinearLayout layout;
	private TextView helpWeb;//网址
	/**
	 * Looked up but given no listener; taps on the back area are handled by help_back_layout.
	 */
	private TextView helpBack;//空值

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initView();
	}

	private void initView() {
		helpBack = (TextView) findViewById(R.id.help_back);
		layout = (LinearLayout) findViewById(R.id.help_back_layout);
		helpWeb = (TextView) findViewById(R.id.webadd);
		helpApp_layout = (RelativeLayout) findViewById(R.id.applayout);
		helpTeach_layout = (RelativeLayout) findViewById(R.id.teachlayout);
		helpPDF_layout = (RelativeLayout) findViewById(R.id.pdflayout);
		
		helpApp_layout.setOnClickListener(this);
		helpTeach_layout.setOnClickListener(this);
		helpPDF_layout.setOnClickListener(this);
		
		
		layout.setOnClickListener(this);
		helpWeb.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.help_back_layout:
			finish();
			break;
		case R.id.applayout:
			Intent guideAPPIntent= new Intent(this, HelpGuideActivity.class);
			guideAPPIntent.putExtra("GUIDE", "APP");
			startActivity(guideAPPIntent);
			break;
		case R.id.teachlayout:
			Intent guideTeachIntent = new Intent(this, HelpGuideActivity.class);
			guideTeachIntent.putExtra("GUIDE", "TEACH");
			startActivity(guideTeachIntent);
			break;
		case R.id.pdflayout:
			Intent guidePDFIntent= new Intent(this, HelpGuideActivity.class);
			guidePDFIntent.putExtra("GUIDE", "PDF");
			startActivity(guidePDFIntent);
			break;
		case R.id.webadd:
			Uri uri = Uri.parse("http://www.medlib.example");
			// ACTION_VIEW hands the URI to whichever installed app handles it. If no app does,
			// startActivity throws ActivityNotFoundException.
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and returns true so the event is consumed. All other
		// keys go to the default handling.
		boolean bFlag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			bFlag = super.onKeyDown(keyCode, event);
		}
		return bFlag;
	}
}
