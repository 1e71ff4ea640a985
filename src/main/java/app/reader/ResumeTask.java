/*
 * When A0 is set, calls q7 and J0.c(e0) if J0 exists, clears A0 and A4, then calls B8 unless y2 is
 * set.
 */
package app.reader;

import com.skytree.epub.cx;

public class ResumeTask implements Runnable {

	public final cx view;

	public ResumeTask(cx view) {

		this.view = view;
	}

	@Override
	public void run() {
		if (view.A0) {
			if (view.J0 != null) {
				view.q7();
				view.J0.c(view.e0);
			}
			view.A0 = false;
			view.A4 = false;
			if (!view.y2) {
				view.B8();
			}
			
		}
	}
}
