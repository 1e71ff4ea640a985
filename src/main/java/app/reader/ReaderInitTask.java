/*
 * A Runnable that calls the static cx.x with the cx it was given.
 */
package app.reader;

import com.skytree.epub.cx;

public class ReaderInitTask implements Runnable {
    public final cx reader;

    public ReaderInitTask(cx epubReader) {
        this.reader = epubReader;
    }

    public void run() {
        cx.x(this.reader);
    }
}
