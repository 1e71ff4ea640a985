/*
 * Shows the book cover and zooms it over ZOOM_TIME ms from its size and position on the shelf to
 * full size. It then opens the reader chosen by the book's file name and closes itself.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.utils.FileUtil;

import java.io.Serializable;

/**
 * 打开书籍前的封面放大：从书架上封面的位置放大到全屏，然后打开阅读界面（.med 进 ReadActivity，.pdf 进 PdfReaderActivity）
 */
public class SpaceImageDetailActivity extends BaseActivity {

	private static final int ZOOM_TIME = 300;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_image_detail);
		ImageView cover = (ImageView) findViewById(R.id.ivCover);
		String imagePath = getIntent().getStringExtra("imagePath");
		if (imagePath != null) {
			cover.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		}
		int width = getIntent().getIntExtra("width", 0);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The starting scale is the shelf cover width over the screen width, e.g. 270 / 1080 =
		// 0.25; 0.3 is used when either width is unknown.
		float from = width > 0 && screenWidth > 0 ? (float) width / screenWidth : 0.3f;
		// The pivot is in absolute pixels from locationX and locationY, so the cover grows out of
		// that point.
		ScaleAnimation zoom = new ScaleAnimation(from, 1f, from, 1f, getIntent().getIntExtra("locationX", 0),
				getIntent().getIntExtra("locationY", 0));
		zoom.setDuration(ZOOM_TIME);
		cover.startAnimation(zoom);
		// The delay equals the animation length, so the reader opens just as the zoom ends.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openBook();
			}
		}, ZOOM_TIME);
	}

	private void openBook() {
		ZbundBean book = (ZbundBean) getIntent().getSerializableExtra("BUNDLEBEANITEM");
		Intent intent;
		// Encrypted PDFs end in ".pdf.enc": "abc.pdf.enc" becomes "abc.pdf", opened from the SD
		// path under /book/bundles/.
		if (book.getZS9ID().endsWith(".pdf.enc")) {
			String name = book.getZS9ID().substring(0, book.getZS9ID().lastIndexOf(".enc"));
			intent = new Intent(this, PdfReaderActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(FileUtil.getSDPath(this) + "/book/bundles/" + name));
			intent.putExtra("fileName", book.getZTITLE());
		} else {
			intent = new Intent(this, ReadActivity.class);
			intent.putExtra("BUNDLEBEANITEM", book);
			Serializable list = getIntent().getSerializableExtra("zbundbeanList");
			if (list != null) {
				intent.putExtra("zbundbeanList", list);
			}
		}
		startActivity(intent);
		// No transition animation plays, and finish removes this screen, so back from the reader
		// skips it.
		overridePendingTransition(0, 0);
		finish();
	}
}
