/*
 * Converts two PageBounds to rectangles with toRect and passes them, with the Highlight, to d on
 * the reader's I0. Both bounds must be non-null when it runs.
 */
package app.reader;

import com.skytree.epub.cx;

public class RenderTask implements Runnable {
    public final PageBounds firstPage;
    public final Highlight pageInfo;
    public final cx reader;
    public final PageBounds secondPage;

    public RenderTask(cx epubReader, Highlight highlight, PageBounds pageBounds, PageBounds pageBounds2) {
        this.reader = epubReader;
        this.pageInfo = highlight;
        this.firstPage = pageBounds;
        this.secondPage = pageBounds2;
    }

    public void run() {
        this.reader.I0.d(this.pageInfo, this.firstPage.toRect(), this.secondPage.toRect());
    }
}
