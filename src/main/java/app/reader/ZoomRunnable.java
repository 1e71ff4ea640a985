/*
 * Posted step that calls k8 on the ZoomStepTask owner with 60% of its T0, truncated, and then
 * posts a ZoomRepeatRunnable 10 ms later.
 */
package app.reader;

import android.os.Handler;

public class ZoomRunnable implements Runnable {
    public final ZoomAdvanceTask owner;

    public ZoomRunnable(ZoomAdvanceTask owner) {
        this.owner = owner;
    }

    public static ZoomAdvanceTask owner(ZoomRunnable runnable) {
        return runnable.owner;
    }

    @Override
    public void run() {
        // The float product is cast to int, so a T0 of 100 gives 60 and a T0 of 5 gives 3.
        ZoomStepTask.owner(ZoomAdvanceTask.owner(owner))
                .k8((int) (0.6f * ZoomStepTask.owner(ZoomAdvanceTask.owner(owner)).T0));
        new Handler().postDelayed(new ZoomRepeatRunnable(this), 10L);
    }
}
