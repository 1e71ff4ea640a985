/*
 * Passes k8 minus one fifth of T0, truncated to an int: a T0 of 50 gives -10. It then posts a
 * ScrollTask with this task 10 ms later.
 */
package app.reader;

import android.os.Handler;

import com.skytree.epub.cx;

public class ZoomStepTask2 implements Runnable {

    public final cx viewer;

    public ZoomStepTask2(cx r) {
        viewer = r;
    }

    public static cx getViewer(ZoomStepTask2 t) {
        return t.viewer;
    }

    @Override
    public void run() {
        viewer.k8((int) (-viewer.T0 * 0.20000000298023224));
        new Handler().postDelayed(new ScrollTask(this), 10);
    }
}
