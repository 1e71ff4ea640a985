/*
 * Turns the string returned by a WebView JavaScript evaluation into a RectsListener of PageBounds
 * and stores it as the reader's t3. It stamps each bound with the reader's U, the given Highlight
 * and a visible flag, then passes the list to E0.i and schedules a redraw of n.
 */
package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.cx;

public class HighlightCallback2 implements ValueCallback {
    public final Highlight holder;
    public final cx book;
    public final cx reader;

    public HighlightCallback2(cx epubReader, cx epubReader2, Highlight highlight) {
        this.reader = epubReader;
        this.book = epubReader2;
        this.holder = highlight;
    }

    public void applyResult(String str) {
        try {
            this.reader.t3 = new RectsListener(str, this.book, false);
            RectsListener ws = this.reader.t3;
            if (ws != null) {
                for (int i = 0; i < ws.size(); i++) {
                    PageBounds bounds = ws.get(i);
                    bounds.pageIndex = this.reader.U;
                    bounds.anchor = this.holder;
                    bounds.visible = true;
                    cx.V0(
                            this.reader,
                            "Rect " + i + "  " + bounds.left + " " + bounds.top + " " + bounds.right + " " + bounds.bottom
                    );
                }
                this.reader.E0.i(ws);
                this.reader.n.postInvalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onReceiveValue(Object obj) {
        applyResult((String) obj);
    }
}
