/*
 * Posted step that computes two page numbers from the reader through l3 and m3, then passes them
 * with the stored text to the reader's M0 StringCallback.
 */
package app.reader;

import com.skytree.epub.cx;

public class TextSelectionRunnable implements Runnable {
    public final cx reader;
    public final String text;

    public TextSelectionRunnable(cx reader, String text) {
        this.reader = reader;
        this.text = text;
    }

    @Override
    public void run() {
        // M0 is read when the step runs, not when it is posted.
        StringCallback callback = reader.M0;
        int logicalPage = reader.l3(reader.F3);
        int pageIndex = reader.m3(reader.G3);
        callback.onResult(logicalPage, pageIndex, text);
    }
}
