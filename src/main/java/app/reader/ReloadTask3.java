/*
 * Runnable that calls cx.I8 with the stored reference when run.
 */
package app.reader;

import com.skytree.epub.cx;

public class ReloadTask3 implements Runnable {

    public final cx viewer;

    public ReloadTask3(cx r) {
        viewer = r;
    }

    @Override
    public void run() {
        cx.I8(viewer);
    }
}
