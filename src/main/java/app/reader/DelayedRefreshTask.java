/*
 * Starts a chain that calls V7 on the cx now and then twice more at 4000 ms intervals, through
 * DelayedRefreshStep and DelayedRefreshLoop.
 */
package app.reader;

import android.os.Handler;

import com.skytree.epub.cx;

public class DelayedRefreshTask implements Runnable {
    public final cx reader;

    public DelayedRefreshTask(cx epubReader) {
        this.reader = epubReader;
    }

    public static cx getReader(DelayedRefreshTask task) {
        return task.reader;
    }

    public void run() {
        this.reader.V7();
        new Handler().postDelayed(new DelayedRefreshStep(this), 4000);
    }
}
