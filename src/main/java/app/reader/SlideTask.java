/*
 * Calls ae.b0 at a point 200 beyond the width of e and a third of its height, then invalidates e.
 * It posts a PageRefreshTask 200 ms later; getReader gives that task the reference.
 */
package app.reader;

import android.os.Handler;

import com.skytree.epub.ae;

public class SlideTask implements Runnable {

    public final ae reader;

    public SlideTask(ae r) {
        reader = r;
    }

    public static ae getReader(SlideTask task) {
        return task.reader;
    }

    @Override
    public void run() {
        ae.b0(reader, 200 + reader.e.getWidth(), reader.e.getHeight() / 3);
        reader.e.invalidate();
        new Handler().postDelayed(new PageRefreshTask(this), 200L);
    }
}
