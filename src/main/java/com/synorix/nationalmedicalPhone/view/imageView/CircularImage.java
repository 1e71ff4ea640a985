package com.synorix.nationalmedicalPhone.view.imageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to the largest centred circle.
 */
public class CircularImage extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBuffer;
	private Canvas mBufferCanvas;

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		if (mBuffer == null || mBuffer.getWidth() != w || mBuffer.getHeight() != h) {
			mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mBufferCanvas = new Canvas(mBuffer);
			mPaint.setShader(new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		mBufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// 先按 scaleType 画到缓冲，再以圆形画出
		super.onDraw(mBufferCanvas);
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
	}
}
