/*
 * Calls onSelection on the viewer's M0 with l3 applied to F3 and G3, plus the text captured at
 * construction.
 */
package app.reader;

import com.skytree.epub.cx;

public class PageSelectionTask implements Runnable {

    public final cx viewer;
    public final String text;

    public PageSelectionTask(cx r, String t) {
        viewer = r;
        text = t;
    }

    @Override
    public void run() {
        viewer.M0.onSelection(viewer.l3(viewer.F3), viewer.l3(viewer.G3), text);
    }
}
