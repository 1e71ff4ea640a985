/*
 * Posted step that, for one page index, first calls the static S0 with the reader and then calls
 * the reader's N3.
 */
package app.reader;

import com.skytree.epub.ae;

public class PageLoadRunnable implements Runnable {
    public final ae reader;
    public final int pageIndex;

    public PageLoadRunnable(ae reader, int pageIndex) {
        this.reader = reader;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        ae.S0(reader, pageIndex);
        reader.N3(pageIndex);
    }
}
