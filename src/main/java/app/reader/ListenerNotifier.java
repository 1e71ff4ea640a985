/*
 * Runnable that, when run, passes the stored Highlight to h on the viewer's G0 field; it does
 * nothing else.
 */
package app.reader;

import com.skytree.epub.cx;

public class ListenerNotifier implements Runnable {

    public final cx viewer;
    public final Highlight listener;

    public ListenerNotifier(cx r, Highlight l) {
        viewer = r;
        listener = l;
    }

    @Override
    public void run() {
        viewer.G0.h(listener);
    }
}
