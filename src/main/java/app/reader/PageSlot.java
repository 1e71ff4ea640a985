/*
 * A per-page record of index, visibility, bitmaps, size and load flag, tied for its lifetime to
 * the ae instance given at construction.
 */
package app.reader;

import android.graphics.Bitmap;

import com.skytree.epub.ae;

public class PageSlot {
	public int pageIndex;
	public boolean visible;
	public Bitmap bitmap;

	public Bitmap thumbnail;
	public int width;
	public int height;
	public boolean loaded;



	public final ae reader;

	public PageSlot(ae book) {
		this.reader = book;
	}
}
