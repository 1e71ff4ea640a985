/*
 * When run, removes the page for one Highlight from the reader's G0 renderer.
 */
package app.reader;

import com.skytree.epub.cx;

public class ListenerNotifyTask implements Runnable {
    public final cx reader;
    public final Highlight event;

    public ListenerNotifyTask(cx reader, Highlight event) {
        this.reader = reader;
        this.event = event;
    }

    @Override
    public void run() {
        PageRenderer2 renderer = this.reader.G0;
        // G0 is read once into a local, so the null check and the call use the same renderer; if
        // G0 is null nothing happens.
        if (renderer != null) {
            renderer.removePage(this.event);
        }
    }
}
