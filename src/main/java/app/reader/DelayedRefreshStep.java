/*
 * Second step of the chain: calls V7 on the same cx, then posts a DelayedRefreshLoop 4000 ms
 * later, so V7 runs at 0, 4000 and 8000 ms.
 */
package app.reader;

import android.os.Handler;

public class DelayedRefreshStep implements Runnable {
    public final DelayedRefreshTask owner;

    public DelayedRefreshStep(DelayedRefreshTask delayedRefreshTask) {
        this.owner = delayedRefreshTask;
    }

    public static DelayedRefreshTask getOwner(DelayedRefreshStep step) {
        return step.owner;
    }

    public void run() {
        DelayedRefreshTask.getReader(this.owner).V7();
        new Handler().postDelayed(new DelayedRefreshLoop(this), 4000);
    }
}
