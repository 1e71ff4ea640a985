/*
 * Shows a read-only details screen for one book, passed in the launching Intent as a serialized
 * ZbundBean under the key "zbundBean". onCreate inflates the layout, reads the bean, then binds
 * the views and fills their labels from it. Tapping the back arrow closes the screen.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;

public class BookMoreDetailActivity extends BaseActivity{

	private ImageView ivBack;
	private TextView tvBookName, tvAuthor, tvBookType, tvPrice, tvBookSize, tvBookCount, tvPulisher,
			tvVersion, tvShelfdt;

	private ZbundBean zbundBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_more_detail);
		// initData must run before initView, because initView reads zbundBean; if the extra is
		// missing the bean stays null and every detail view keeps its layout default.
		initData();
		initView();
	}

	@SuppressWarnings("static-access")
	private void initData() {
		zbundBean = (ZbundBean) getIntent().getSerializableExtra("zbundBean");
	}

    @SuppressLint("SimpleDateFormat") @SuppressWarnings("static-access")
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvBookName = (TextView) findViewById(R.id.tvBookName);
		tvAuthor = (TextView) findViewById(R.id.tvAuthor);
		tvBookType = (TextView) findViewById(R.id.tvBookType);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvBookSize = (TextView) findViewById(R.id.tvBookSize);
		tvBookCount = (TextView) findViewById(R.id.tvBookCount);
		tvPulisher = (TextView) findViewById(R.id.tvPulisher);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvShelfdt = (TextView) findViewById(R.id.tvShelfdt);

		if (zbundBean != null) {
			tvBookName.setText(zbundBean.getZTITLE());
			// Only the exact string "true" counts as a textbook, which shows the editor; null or
			// any other value shows the author instead.
			if ("true".equals(zbundBean.getIstextbook())) {
				tvBookType.setText("图书类型：教材");
				tvAuthor.setText("主编：" + zbundBean.getBookeditor());
			} else {
				tvBookType.setText("图书类型：非教材");
				tvAuthor.setText("作者：" + zbundBean.getZAUTHOR());
			}

			// A null price is shown as 0.
			tvPrice.setText("价格："+(null == zbundBean.getBookprice() ? 0 : zbundBean.getBookprice())+"阅点");
			tvBookSize.setText("大小："+zbundBean.getBooksize()+"MB");
			tvBookCount.setText("字数："+zbundBean.getSize()+"");
			tvPulisher.setText("出版社："+zbundBean.getZPUBLISHER());
			tvVersion.setText("文件版本："+zbundBean.getVersion());
			
			// shelf date is expected as yyyyMMdd...
			String date = zbundBean.getShelfdt();
			// Characters 0–3 are read as the year, 4–5 as the month and 6–7 as the day. Anything
			// past the eighth character is ignored, and a null or shorter value leaves the view
			// unchanged.
			if (date != null && date.length() >= 8) {
				String year = date.substring(0, 4);
				String month = date.substring(4, 6);
				String day = date.substring(6, 8);
				tvShelfdt.setText("上架时间："+year+"年"+month+"月"+day+"日");
			}
			
		}

		ivBack.setOnClickListener(this);

	}
	
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// Closes only this screen and returns to the one that launched it.
			finish();
			break;

		default:
			break;
		}
	}
}
