/*
 * Calls cx.N0 with O3 and a third of the reader's height, invalidates reader.r, then posts a
 * ScrollFinishTask 110 ms later.
 */
package app.reader;

import android.os.Handler;

import com.skytree.epub.cx;

public class ScrollAnimTask implements Runnable {

    public final cx reader;

    public ScrollAnimTask(cx reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        // Integer division: a height of 1000 passes 333.
        cx.N0(this.reader, this.reader.O3, this.reader.getHeight() / 3);
        this.reader.r.invalidate();
        // new Handler() binds to the current thread's looper, so run must execute on a looper
        // thread.
        new Handler().postDelayed(new ScrollFinishTask(this), 110L);
    }

    public static cx getReader(ScrollAnimTask task) {
        return task.reader;
    }
}
