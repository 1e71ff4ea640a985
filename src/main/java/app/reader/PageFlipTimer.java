/*
 * Timer task that steps through the list w4 with the cursor y4: each tick stores the next entry in
 * z4, posts cx.R6(view) to y with a 1 ms delay and advances y4; once y4 reaches the end it calls
 * f8 instead. Ticks do nothing while q0 is false or b0 or A4 is set.
 */
package app.reader;

import com.skytree.epub.cx;

import java.util.TimerTask;

public class PageFlipTimer extends TimerTask {

	public final cx view;

	public PageFlipTimer(cx view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.q0)
			return;
		if (view.b0)
			return;
		if (view.A4)
			return;

		if (view.y4 >= view.w4.size()) {
			view.f8();
			return;
		}

		int i = ((Integer) view.w4.get(view.y4)).intValue();
		view.z4 = i;

		view.y.postDelayed(cx.R6(view), 1L);

		view.y4 = view.y4 + 1;
	}
}
