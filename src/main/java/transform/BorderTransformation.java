/*
 * Crops the source to a circle with AvatarTransformation.circleCrop and then strokes a ring onto
 * that same bitmap. The width is given in dp and converted to pixels once, in the constructor.
 * getId includes both width and colour, so each combination is cached separately.
 */
package transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import image.AvatarTransformation;

/**
 * Glide transformation: a round avatar with a ring of the given width (dp) and colour around it.
 */
public class BorderTransformation extends BitmapTransformation {
    private final float borderWidth;
    private final int borderColor;

    public BorderTransformation(Context context, int borderWidth, int borderColor) {
        super(context);
        // Converts dp to pixels: 2 dp at density 3 gives a 6 px ring.
        this.borderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = AvatarTransformation.circleCrop(pool, toTransform);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        float r = result.getWidth() / 2f;
        // A stroke is centred on its path, so the radius is pulled in by half the width to keep
        // the whole ring inside the bitmap: for a 200 px result and a 6 px ring the path radius is
        // 97 and the ring spans 94 to 100.
        new Canvas(result).drawCircle(r, r, r - borderWidth / 2, paint);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + borderWidth + "," + borderColor;
    }
}
