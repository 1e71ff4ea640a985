/*
 * A WebView subclass that stores per-page reader state in public fields and makes the protected
 * scroll metrics public. getContentHeight reports the vertical scroll range instead of the
 * WebView's own content height. invalidate also asks the parent ViewGroup to redraw this child
 * over its full current bounds. The zoom, selection, touch-timing and snapshot fields are only
 * stored by this class.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.skytree.epub.cx;
import com.skytree.epub.iv;

public class BookWebView extends WebView {
	public int pageIndex;
	public cx reader;
	public boolean zoomed;

	public double zoomScale;
	public double lastZoomScale;

	public View parentView;


	public int scrollX=0;
	public Bitmap snapshot;
	public Bitmap pendingSnapshot;

	public BookWebView(Context context) {
		super(context);
	}

	public ZoomButtonsController zoomControls = null;

	public long lastTapTime = 0;
	public long lastDoubleTapTime = 0;
	public long touchStartTime = 0;

	/**
	 * computeHorizontalScrollOffset and the compute...ScrollRange methods are protected in View,
	 * so these wrappers are the way other classes can read them.
	 */
	public int getHorizontalOffset(){
		return computeHorizontalScrollOffset();
	}

    public void setReader(cx reader){
    	this.reader = reader;
    }
	public long lastTouchTime;
	public iv mode = iv.NONE;
	public int selectionStart;
	public int selectionEnd;

	public int getVerticalScrollRange(){
		return computeVerticalScrollRange();
	}
	public int getHorizontalScrollRange(){
		return computeHorizontalScrollRange();
	}

	public int pages = 1;
	
	/**
	 * Returns the scroll range in pixels, so the reported height follows the laid-out content
	 * rather than the WebView's own content measure.
	 */
	@Override
	public int getContentHeight(){
		return getVerticalScrollRange();
	}
	
	public Rect myRect;
	/**
	 * The Rect is reused and resized to the current size on every call; a 1080x1920 view
	 * invalidates (0,0,1080,1920). The parent is looked up once and then cached.
	 */
	@Override
    public void invalidate() {
        super.invalidate();
        if (myRect == null) {
            myRect = new Rect(0, 0, getWidth(), getHeight());
        } else {
            myRect.right = getWidth();
            myRect.bottom = getHeight();
        }
        if (parentView == null) {
            parentView = (View) getParent();
        }
        if (parentView != null) {
            ((ViewGroup) parentView).invalidateChild(this, myRect);
        }
    }
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public boolean dirty = false;
	public String pendingUrl = "";
	
}
