/*
 * Shows one image from the current chapter's folder full screen, with zoom handled by
 * PhotoViewAttacher. The file name comes from the intent extra imagePath and is resolved against
 * the SD book directory using ReadActivity's static BOOK and currentZChapter, so ReadActivity must
 * have set them first. A single tap or back closes the screen without a transition animation.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.view.photoview.PhotoViewAttacher;

public class ShowImageActivity extends Activity {
	/**
	 * Holds this activity so the inner listeners can call overridePendingTransition on it.
	 */
	private ShowImageActivity INSTANCE;
	private String imagePath;
	private PhotoViewAttacher mAttacher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		INSTANCE = this;
		Intent intent =getIntent();
		imagePath = intent.getStringExtra("imagePath");
		
		ImageView mImageView = (ImageView) findViewById(R.id.iv_photo); 
		String path = null;
		try {
			path = FileUtil.getSDPath(INSTANCE)+"/book/bundles"+"/" + ReadActivity.BOOK + "/" + ReadActivity.currentZChapter.getZS9ID()+"/";
		} catch (Exception e) {
			e.printStackTrace();
		}
		String image = path + imagePath;
		// createFromPath returns null when the file cannot be decoded, which leaves the view
		// empty.
		Drawable bitmap = Drawable.createFromPath(image);
		mImageView.setImageDrawable(bitmap); 
        mAttacher = new PhotoViewAttacher(mImageView); 
          
        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Passing 0 and 0 suppresses the closing animation.
		INSTANCE.overridePendingTransition(0, 0);
		super.onBackPressed();
	}
	
	
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {

        }

		@Override
		public void onSingleTap(MotionEvent e) {
			finish();
			INSTANCE.overridePendingTransition(0, 0);
		}
    }

    
    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {

        }
    }

    
}
