package com.synorix.nationalmedicalPhone.view.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView drawn through its image matrix, ready for a PhotoViewAttacher to zoom it.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}
}
