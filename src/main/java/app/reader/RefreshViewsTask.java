/*
 * Schedules redraws of m and n with postInvalidate, which works from any thread, then calls x7 on
 * the viewer.
 */
package app.reader;

import com.skytree.epub.cx;

public class RefreshViewsTask implements Runnable {

    public final cx viewer;

    public RefreshViewsTask(cx r) {
        viewer = r;
    }

    @Override
    public void run() {
        viewer.m.postInvalidate();
        viewer.n.postInvalidate();
        viewer.x7();
    }
}
