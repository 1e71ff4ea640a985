/*
 * Contract for a page renderer. It supplies page lists from a start page and adds, removes, loads
 * and recycles Highlight pages. It gives a page's bitmap and rectangle from its index and the page
 * count, and draws pages, regions or overlays onto a canvas.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public interface PageRenderer2 {
    public PageList getPageList(int startPage);
    
    public void drawOverlay(Canvas bm, PageContent page);    
    
	public void addPage(Highlight page);
	public void removePage(Highlight page);
	
	public Rect getPageRect(int mypage, int countOfPages);
	
	public Bitmap getPageBitmap(int mypage, int countOfPages);
	public void drawPageRegion(Highlight page, int x, int y, Rect rect, Rect src);
	
	public void recyclePage(Highlight page);
	public void loadPage(Highlight page);
	
	public void drawPageTo(Canvas canvas, Highlight page, Rect rect);
}
