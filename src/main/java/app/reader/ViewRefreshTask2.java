/*
 * A Runnable that passes host.Q1 to host.E.update, calls host.w1, and then posts a BookOpenTask to
 * run two seconds later on the current thread's looper. getHost lets that task reach the host.
 */
package app.reader;

import android.os.Handler;

import com.skytree.epub.ae;

public class ViewRefreshTask2 implements Runnable {
    public final ae host;

    public ViewRefreshTask2(ae host) {
        this.host = host;
    }

    @Override
    public void run() {
        ae core = host;
        core.E.update(core.Q1);
        host.w1();
        new Handler().postDelayed(new BookOpenTask(this), 2000L);
    }

    public static ae getHost(ViewRefreshTask2 arg) {
        ViewRefreshTask2 task = arg;
        return task.host;
    }
}
