/*
 * Calls cx.N0 at a point O3 short of the width and at half the height, then invalidates r. It
 * posts ScrollEndTask 110 ms later; new Handler() needs the calling thread to have a Looper.
 */
package app.reader;

import android.os.Handler;

import com.skytree.epub.cx;

public class PageScrollTask implements Runnable {

    public final cx viewer;

    public PageScrollTask(cx r) {
        viewer = r;
    }

    public static cx getViewer(PageScrollTask t) {
        return t.viewer;
    }

    @Override
    public void run() {
        int w = viewer.f.getWidth() - viewer.O3;
        int h = viewer.f.getHeight() / 2;
        cx.N0(viewer, w, h);
        viewer.r.invalidate();
        new Handler().postDelayed(new ScrollEndTask(this), 110L);
    }
}
