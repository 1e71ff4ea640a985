/*
 * Parses a WebView JavaScript result into a RectsListener using the source's book and appends
 * every entry to the target list.
 */
package app.reader;

import android.webkit.ValueCallback;

public class SelectionCallback implements ValueCallback {
    public final SelectionLoader source;
    public final RectsListener target;

    public SelectionCallback(SelectionLoader textFetcher, RectsListener highlightFetcher) {
        this.source = textFetcher;
        this.target = highlightFetcher;
    }

    public void handleResult(String str) {
        try {
            RectsListener ws = new RectsListener(str, this.source.book, false);
            this.target.addAll(ws);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onReceiveValue(Object obj) {
        handleResult((String) obj);
    }
}
