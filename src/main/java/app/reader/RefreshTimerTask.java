/*
 * TimerTask that calls cx.s3 and then cx.M3 on each run; it runs on the Timer's thread, not the UI
 * thread.
 */
package app.reader;

import com.skytree.epub.cx;

import java.util.TimerTask;

public class RefreshTimerTask extends TimerTask {

    public final cx viewer;

    public RefreshTimerTask(cx e) {
        viewer = e;
    }

    @Override
    public void run() {
        cx.s3(viewer);
        cx.M3(viewer);
    }
}
