/*
 * When run, asks the reader's G0 renderer to draw a region for one Highlight. It passes
 * reader.l3(F3), reader.m3(G3) and the from and to bounds turned into rects.
 */
package app.reader;

import com.skytree.epub.cx;

public class PageRenderTask implements Runnable {

    public final cx reader;
    public final Highlight event;
    public final PageBounds fromBounds;
    public final PageBounds toBounds;

    public PageRenderTask(cx reader, Highlight event, PageBounds fromBounds, PageBounds toBounds) {
        this.reader = reader;
        this.event = event;
        this.fromBounds = fromBounds;
        this.toBounds = toBounds;
    }

    @Override
    public void run() {
        // Unlike ListenerNotifyTask there is no null check, so G0 must be set before this runs.
        PageRenderer2 renderer = this.reader.G0;
        Highlight event = this.event;
        int l3 = this.reader.l3(this.reader.F3);
        cx epubReader = this.reader;
        // The bounds become rects when the task runs, not when it is built.
        renderer.drawPageRegion(event, l3, epubReader.m3(epubReader.G3), this.fromBounds.toRect(), this.toBounds.toRect());
    }
}
