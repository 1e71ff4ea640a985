/*
 * Deferred call to ae.c0 with the reader, page index and UnsetPageWebView captured at
 * construction. The non-final fields can be changed before it runs.
 */
package app.reader;

import com.skytree.epub.ae;

public class PageTurnTask2 implements Runnable {

    public final ae reader;
    public int pageIndex;
    public UnsetPageWebView item;

    public PageTurnTask2(ae r, int pi, UnsetPageWebView it) {
        reader = r;
        pageIndex = pi;
        item = it;
    }

    @Override
    public void run() {
        ae.c0(reader, pageIndex, item);
    }
}
