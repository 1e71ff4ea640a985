/*
 * A Runnable that sets reader.A4 to true and only then passes reader.z4 to cx.M0.
 */
package app.reader;

import com.skytree.epub.cx;

public class ReaderRefreshTask implements Runnable {
    public final cx reader;

    public ReaderRefreshTask(cx reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.A4 = true;
        cx.M0(reader, reader.z4);
    }
}
