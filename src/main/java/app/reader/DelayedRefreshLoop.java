/*
 * Third step of the V7 chain: reaches the cx through DelayedRefreshStep and DelayedRefreshTask,
 * calls V7, then posts a FlushTask 4000 ms later.
 */
package app.reader;

import android.os.Handler;

public class DelayedRefreshLoop implements Runnable {
    public final DelayedRefreshStep owner;

    public DelayedRefreshLoop(DelayedRefreshStep delayedRefreshStep) {
        this.owner = delayedRefreshStep;
    }

    public static DelayedRefreshStep getOwner(DelayedRefreshLoop loop) {
        return loop.owner;
    }

    public void run() {
        DelayedRefreshTask.getReader(DelayedRefreshStep.getOwner(this.owner)).V7();
        new Handler().postDelayed(new FlushTask(this), 4000);
    }
}
