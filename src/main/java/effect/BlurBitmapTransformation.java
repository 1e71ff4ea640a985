/*
 * Box blur done as two one-dimensional passes over an int ARGB array. The first pass blurs each
 * row from pixels into temp, and the second blurs each column from temp back into pixels, so
 * pixels ends up holding the final image. The result goes into a pooled or newly created ARGB_8888
 * bitmap of the source size; outWidth and outHeight are not used. getId includes the radius, so
 * each radius gets its own cache entries.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation: blurs the image with a box blur of the given radius (pixels), one pass across
 * and one pass down.
 */
public class BlurBitmapTransformation extends BitmapTransformation {
    private final int radius;

    public BlurBitmapTransformation(Context context, int radius) {
        super(context);
        // A radius below 1 is raised to 1, so away from the ends of a line each output averages at
        // least three pixels.
        this.radius = Math.max(1, radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        int[] pixels = new int[w * h];
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Row pass: lines of length w, h of them, step 1 along a row and stride w to the start of
        // the next row.
        blur(pixels, temp, w, h, 1, w);
        // Column pass: the same routine with length and lines swapped, step w down a column and
        // stride 1 to the next column.
        blur(temp, pixels, h, w, w, 1);
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with its neighbours along lines of the given length; step walks a line, stride moves to the next. */
    private void blur(int[] in, int[] out, int length, int lines, int step, int stride) {
        for (int line = 0; line < lines; line++) {
            int start = line * stride;
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            // Sliding window: i starts at -radius so that by i = 0 the sums already hold pixels 0
            // through radius, and each step adds one pixel and drops one.
            for (int i = -radius; i < length; i++) {
                int add = i + radius;
                if (add < length) {
                    int p = in[start + add * step];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
                // The pixel at i-radius-1 leaves as the one at i+radius enters, so the sums cover
                // at most 2*radius+1 pixels, fewer at the ends, and count tracks how many.
                // Example: radius 1, length 5: at i = 0 the window is pixels 0 and 1 (count 2), at
                // i = 2 it is pixels 1 to 3 (count 3).
                int remove = i - radius - 1;
                if (remove >= 0) {
                    int p = in[start + remove * step];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                if (i >= 0) {
                    // Each channel becomes its truncated integer mean; alpha was read with >>> so
                    // it stays in 0..255 and shifts back cleanly.
                    out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
                }
            }
        }
    }

    @Override
    public String getId() {
        return getClass().getName() + radius;
    }
}
