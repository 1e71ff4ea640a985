/*
 * A Runnable that calls cx.U0 with the reader, the reader's field i and true.
 */
package app.reader;

import com.skytree.epub.cx;

public class ReaderRepaintTask implements Runnable {
    public final cx reader;

    public ReaderRepaintTask(cx reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        cx.U0(reader, reader.i, true);
    }
}
