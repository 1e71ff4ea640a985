/*
 * Takes the string result of a WebView JavaScript evaluation and maps it through the reader's c4.
 * It stores the outcome as the pending URL on both the BookWebView and the ItemInfo at that view's
 * pageIndex in a0.y, then passes it to cx.V0.
 */
package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.cx;

public class ChapterCallback implements ValueCallback {
    public final BookWebView chapter;
    public final cx reader;

    public ChapterCallback(cx epubReader, BookWebView bookWebView) {
        this.reader = epubReader;
        this.chapter = bookWebView;
    }

    public void applyResult(String str) {
        try {
            this.chapter.pendingUrl = this.reader.c4(str);
            ((ItemInfo) this.reader.a0.y.get(this.chapter.pageIndex)).pendingUrl = this.chapter.pendingUrl;
            cx.V0(
                    this.reader,
                    ((ItemInfo) this.reader.a0.y.get(this.chapter.pageIndex)).pendingUrl
            );
        } catch (Exception e) {
            // Any exception from c4, the lookup or the cast is printed and swallowed; fields
            // assigned before the failure keep their new values.
            e.printStackTrace();
        }
    }

    public void onReceiveValue(Object obj) {
        applyResult((String) obj);
    }
}
