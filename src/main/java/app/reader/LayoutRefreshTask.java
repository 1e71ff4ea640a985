/*
 * Deferred task that brings children e and f of an ae view to the front, with f last so it ends up
 * on top. It then calls f.c with the g scale, redraws and clears g1.
 */
package app.reader;

import com.skytree.epub.ae;

public class LayoutRefreshTask implements Runnable {

	public final ae view;

	public LayoutRefreshTask(ae view) {
		this.view = view;
	}

	public void run() {
		view.bringChildToFront(view.e);
		view.bringChildToFront(view.f);

		view.f.c(ae.D2(view),
				view.g.getScale(), false);
		view.postInvalidate();
		view.g1 = false;
	}
}
