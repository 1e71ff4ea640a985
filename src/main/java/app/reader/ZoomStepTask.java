/*
 * Starts a timed chain. It calls the reader's k8 with 20% of T0, truncated, then runs a
 * ZoomAdvanceTask 10 ms later, which continues with 40%.
 */
package app.reader;

import android.os.Handler;

import com.skytree.epub.cx;

public class ZoomStepTask implements Runnable {

	public final cx reader;

	public ZoomStepTask(cx reader) {
		super();
		this.reader = reader;
	}

	public static cx owner(ZoomStepTask task) {
		return task.reader;
	}

	public void run() {
		reader.k8((int) (reader.T0 * 0.20000000298023224));
		new Handler().postDelayed(new ZoomAdvanceTask(this), 10L);
	}
}
