/*
 * Keeps a primary and a secondary page bitmap, each with a fill colour, chosen by a page type
 * code. Code 1 selects the secondary bitmap and colorAlt, and code 2 selects the primary bitmap
 * and colorMain; other codes behave differently in each method. Missing bitmaps become 1x1
 * placeholders in the matching colour, and getBitmap returns padded power-of-two copies.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class PageBitmapCache {

	public Bitmap secondaryBitmap;
	public int colorMain;
	public Bitmap primaryBitmap;
	public int colorAlt;
	public boolean dirty;

	public PageBitmapCache() {
		initialize();
	}

	/**
	 * Draws source at the top-left of a new bitmap whose sides are rounded up to powers of two,
	 * then sets normalizedRegion to the fraction covered. For example, 300x500 gives a 512x512
	 * bitmap and the region (0, 0, 0.586, 0.977). A null or recycled source gives null.
	 */
	private Bitmap createPowerOfTwoCopy(
			Bitmap source,
			RectF normalizedRegion) {
		if (source == null) {
			return null;
		}

		int targetWidth = 0;
		int targetHeight = 0;

		try {
			if (source.isRecycled()) {
				return null;
			}

			int width = source.getWidth();
			int height = source.getHeight();

			targetWidth = nextPowerOfTwo(width);
			targetHeight = nextPowerOfTwo(height);

			Bitmap result = Bitmap.createBitmap(
					targetWidth,
					targetHeight,
					source.getConfig());

			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(source, 0f, 0f, null);

			normalizedRegion.set(0f, 0f,
					(float) width / targetWidth,
					(float) height / targetHeight);

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception; returns an empty bitmap of the rounded size and leaves
		// normalizedRegion as it was.
		return Bitmap.createBitmap(targetWidth, targetHeight, source.getConfig());
	}

	private int nextPowerOfTwo(int value) {
		// Decrementing first keeps exact powers of two unchanged. The shifts then copy the top set
		// bit into every lower bit, so 300 becomes 299, then 511, then 512, and 0 gives 0.
		value--;
		value |= value >> 1;
		value |= value >> 2;
		value |= value >> 4;
		value |= value >> 8;
		value |= value >> 16;
		value |= value >> 32;
		return value + 1;
	}

	public int colorFor(int pageType) {
		if (pageType == 1) {
			return colorAlt;
		}

		return colorMain;
	}

	/**
	 * Each call builds a new padded copy; type 1 copies the secondary bitmap and any other code
	 * copies the primary.
	 */
	public Bitmap getBitmap(RectF normalizedRegion, int pageType) {
		try {
			if (pageType == 1) {
				return createPowerOfTwoCopy(secondaryBitmap, normalizedRegion);
			}

			return createPowerOfTwoCopy(primaryBitmap, normalizedRegion);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Any code other than 1 or 2 sets both colours. Existing bitmaps keep their pixels; only
	 * placeholders made later use the new colour.
	 */
	public void setColor(int color, int pageType) {
		if (pageType == 1) {
			colorAlt = color;
		} else if (pageType == 2) {
			colorMain = color;
		} else {
			colorAlt = color;
			colorMain = color;
		}
	}

	public void setBitmap(Bitmap bitmap, int pageType) {
		// A null or recycled bitmap becomes a 1x1 RGB_565 placeholder, in colorMain for type 2 and
		// colorAlt otherwise.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
			bitmap.eraseColor(pageType == 2 ? colorMain : colorAlt);
		}

		if (pageType == 1) {
			if (secondaryBitmap != null && !secondaryBitmap.isRecycled()) {
				secondaryBitmap.recycle();
			}
			secondaryBitmap = bitmap;
		} else if (pageType == 2) {
			if (primaryBitmap != null && !primaryBitmap.isRecycled()) {
				primaryBitmap.recycle();
			}
			primaryBitmap = bitmap;
		} else if (pageType == 3) {
			if (secondaryBitmap != null && !secondaryBitmap.isRecycled()) {
				secondaryBitmap.recycle();
			}
			if (primaryBitmap != null && !primaryBitmap.isRecycled()) {
				primaryBitmap.recycle();
			}
			primaryBitmap = bitmap;
			secondaryBitmap = bitmap;
		}

		// Set even for codes outside 1 to 3, which store nothing.
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Bitmap does not override equals, so this compares identity: true after reset, and false once
	 * type 3 has stored one bitmap in both fields.
	 */
	public boolean hasChanged() {
		return !secondaryBitmap.equals(primaryBitmap);
	}

	/**
	 * Replaces both bitmaps with fresh 1x1 placeholders in their current colours, recycling the
	 * old ones first, and clears dirty.
	 */
	public void reset() {
		if (secondaryBitmap != null && !secondaryBitmap.isRecycled()) {
			secondaryBitmap.recycle();
		}

		secondaryBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		secondaryBitmap.eraseColor(colorAlt);

		if (primaryBitmap != null && !primaryBitmap.isRecycled()) {
			primaryBitmap.recycle();
		}

		primaryBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		primaryBitmap.eraseColor(colorMain);

		dirty = false;
	}

	public void initialize() {
		// As ARGB ints, -1 is opaque white for both colours.
		colorAlt = -1;
		colorMain = -1;
		reset();
	}
}
