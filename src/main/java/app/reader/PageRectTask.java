/*
 * Deferred task that passes the stored rectangles and the animated flag to the ae view's o3
 * method. The Rect objects are held by reference, so changes made to them before the task runs are
 * seen by o3.
 */
package app.reader;

import android.graphics.Rect;

import com.skytree.epub.ae;

public class PageRectTask implements Runnable {

	public final ae view;
	public final Rect sourceRect;
	public final Rect targetRect;
	public final boolean animated;

	public PageRectTask(ae view, Rect sourceRect, Rect targetRect,
			boolean animated) {
		this.view = view;
		this.sourceRect = sourceRect;
		this.targetRect = targetRect;
		this.animated = animated;
	}

	public void run() {
		view.o3(sourceRect, targetRect, animated);
	}
}
