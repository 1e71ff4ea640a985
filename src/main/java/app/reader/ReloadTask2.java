/*
 * Calls Y7 on the cx and then the static cx.n7 with it, in that order.
 */
package app.reader;

import com.skytree.epub.cx;

public class ReloadTask2 implements Runnable {
    public final cx reader;

    public ReloadTask2(cx epubReader) {
        this.reader = epubReader;
    }

    public void run() {
        this.reader.Y7();
        cx.n7(this.reader);
    }
}
