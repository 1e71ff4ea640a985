/*
 * Brings r to the front inside f and clears p3; when getWebViewVersion is below 44, it also
 * invalidates the view and f to force a redraw.
 */
package app.reader;

import com.skytree.epub.cx;

public class ViewRefreshTask implements Runnable {

	public final cx view;

	public ViewRefreshTask(cx view) {
		this.view = view;
	}

	@Override
	public void run() {
		cx reader = view;
		reader.f.bringChildToFront(view.r);
		view.p3 = false;
		if (view.getWebViewVersion() < 44) {
			view.invalidate();
			view.f.invalidate();
		}
	}
}
