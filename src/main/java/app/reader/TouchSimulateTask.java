/*
 * Asks the view for a MotionEvent through x6(60, 60, 1) and, when one is returned, delivers it to
 * the BookWebView's onTouchEvent.
 */
package app.reader;

import android.view.MotionEvent;

import com.skytree.epub.cx;

public class TouchSimulateTask implements Runnable {
	public final cx view;
	public final BookWebView touchListener;

	public TouchSimulateTask(cx view, BookWebView touchListener) {
		this.view = view;
		this.touchListener = touchListener;
	}

	@Override
	public void run() {
		MotionEvent e = view.x6(60, 60, 1);
		if (e != null)
			touchListener.onTouchEvent(e);
	}
}
