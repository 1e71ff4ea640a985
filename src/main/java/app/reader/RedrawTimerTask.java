/*
 * A TimerTask that posts the controller's scroll runnable to the controller's handler with a 1 ms
 * delay.
 */
package app.reader;

import com.skytree.epub.ae;

import java.util.TimerTask;

public class RedrawTimerTask extends TimerTask {

    public final PagedWebView controller;

    public RedrawTimerTask(PagedWebView controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ae pager = this.controller.pager;
        // A null pager or a null pager.b skips this tick; the timer keeps its own schedule.
        if (pager == null) {
            return;
        }
        if (pager.b == null) {
            return;
        }
        // The work runs on the handler's looper thread, not on the Timer thread.
        PagedWebView.getHandler(this.controller).postDelayed(PagedWebView.getScrollRunnable(this.controller), 1L);
    }
}
