/*
 * Second step of a timed chain. It calls the reader's k8 with 40% of T0, truncated, so a T0 of
 * 1000 gives 400. It then posts a ZoomRunnable 10 ms later on the current thread's looper.
 */
package app.reader;

import android.os.Handler;

public class ZoomAdvanceTask implements Runnable {

	public final ZoomStepTask parentTask;

	public ZoomAdvanceTask(ZoomStepTask parentTask) {
		this.parentTask = parentTask;
	}

	public static ZoomStepTask owner(ZoomAdvanceTask task) {
		return task.parentTask;
	}

	public void run() {
		ZoomStepTask.owner(parentTask).k8((int) (ZoomStepTask.owner(parentTask).T0 * 0.4000000059604645));
		new Handler().postDelayed(new ZoomRunnable(this), 10L);
	}
}
