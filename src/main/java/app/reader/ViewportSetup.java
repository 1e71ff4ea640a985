/*
 * On API level 19 and above, turns off the wide viewport, enables overview mode on i's settings
 * and calls cx.W0 with false. It then always calls cx.z8 and cx.U0 with i and true.
 */
package app.reader;

import com.skytree.epub.cx;

public class ViewportSetup
  implements Runnable {

    public final cx viewer;

    public ViewportSetup(cx r) {
        viewer = r;
    }

    @Override
    public void run() {
        if (viewer.getOSVersion() >= 19) {
            viewer.i.getSettings().setUseWideViewPort(false);
            viewer.i.getSettings().setLoadWithOverviewMode(true);
            cx.W0(viewer, false);
        }
        cx.z8(viewer);
        cx.U0(viewer, viewer.i, true);
    }
}
