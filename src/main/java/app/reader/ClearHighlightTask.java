/*
 * A Runnable that calls c on the reader's I0 with three null arguments.
 */
package app.reader;

import com.skytree.epub.cx;

public class ClearHighlightTask implements Runnable {
    public final cx reader;

    public ClearHighlightTask(cx epubReader) {
        this.reader = epubReader;
    }

    public void run() {
        this.reader.I0.c(null, null, null);
    }
}
