/*
 * Runnable that, when run, passes the stored Highlight to h on the viewer's G0 field; it has no
 * other effect.
 */
package app.reader;

import com.skytree.epub.cx;

public class ListenerRegistrar implements Runnable {

    public final cx viewer;
    public final Highlight listener;

    public ListenerRegistrar(cx r, Highlight l) {
        viewer = r;
        listener = l;
    }

    @Override
    public void run() {
        viewer.G0.h(listener);
    }
}
