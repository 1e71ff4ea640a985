/*
 * A Runnable whose run only passes its reader to the static cx.V8.
 */
package app.reader;

import com.skytree.epub.cx;

public class ReaderRefreshTask3 implements Runnable {

    public final cx reader;

    public ReaderRefreshTask3(cx reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        cx.V8(this.reader);
    }
}
