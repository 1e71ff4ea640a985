/*
 * Lets callers render a page, ask whether it is loaded, and get a bitmap and rectangle, each
 * chosen by a slide flag.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface BitmapSource {
	public void renderPage(PageInformation page, boolean reset);
	public Bitmap getBitmap(boolean pageSlided);
	public boolean isPageLoaded(PageInformation page);
	public Rect getRect(boolean pageSlided);
}
