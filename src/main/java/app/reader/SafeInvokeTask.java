/*
 * Calls f7 on the viewer and discards any Exception, so the thread running this task continues.
 */
package app.reader;

import com.skytree.epub.cx;

public class SafeInvokeTask implements Runnable {

    public final cx viewer;

    public SafeInvokeTask(cx r) {
        viewer = r;
    }

    @Override
    public void run() {
        try {
            viewer.f7();
        } catch (Exception ignored) {

        }
    }
}
