/*
 * A Runnable that calls ae.o1 with the ae and its i0, then U3, and 400 ms later posts a
 * WebViewSetupTask built from itself.
 */
package app.reader;

import android.os.Handler;

import com.skytree.epub.ae;

public class PageFlipTask implements Runnable {
    public final ae pager;

    public PageFlipTask(ae readerCore) {
        this.pager = readerCore;
    }

    public static ae getPager(PageFlipTask task) {
        return task.pager;
    }

    public void run() {
        ae.o1(this.pager, this.pager.i0);
        this.pager.U3();
        new Handler().postDelayed(new WebViewSetupTask(this), 400);
    }
}
