/*
 * Calls q(2) on the reader's r when state exceeds orientation and f() is true, otherwise q(1),
 * then calls p with four zeros; when r is null, nothing is called on it.
 */
package app.reader;

import com.skytree.epub.cx;

public class ScrollStateListener implements PageStateListener {
    public final cx reader;

    public ScrollStateListener(cx epubReader) {
        this.reader = epubReader;
    }

    /**
     * The second argument is ignored.
     */
    public ScrollStateListener(cx epubReader, ScrollStateListener other) {
        this(epubReader);
    }

    public void onStateChanged(int state, int orientation) {
        if (state > orientation && this.reader.f()) {
            if (this.reader.r != null) {
                this.reader.r.q(2);
            }
            if (this.reader.r == null) {
                return;
            }
        } else {
            if (this.reader.r != null) {
                this.reader.r.q(1);
            }
            if (this.reader.r == null) {
                return;
            }
        }
        this.reader.r.p(0.0f, 0.0f, 0.0f, 0.0f);
    }
}
