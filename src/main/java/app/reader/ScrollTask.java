package app.reader;

import android.os.Handler;

/**
 * Calls k8 on the viewer with a negative fraction of its T0 value
 * and posts a follow-up step after a short delay.
 */
public class ScrollTask implements Runnable {
   public final ZoomStepTask2 host;

   public ScrollTask(ZoomStepTask2 host) {
      this.host = host;
   }

   public static ZoomStepTask2 getHost(ScrollTask task) {
      return task.host;
   }

   @Override
   public void run() {
      // Moves by minus 40% of T0, truncated; e.g. T0 250 gives k8(-100), and T0 0 gives k8(0).
      ZoomStepTask2.getViewer(host).k8((int) (-(ZoomStepTask2.getViewer(host).T0) * 0.4f));
      new Handler().postDelayed(new ScrollStepper(this), 10);
   }
}
