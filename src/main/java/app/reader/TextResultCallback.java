/*
 * A WebView ValueCallback that wraps the returned text in a new RectsListener and adds it to the
 * shared sink. It then calls cx.O0 with the owner's view, its index, the Highlight and the sink.
 * Because the region is added first, O0 sees every region gathered so far, including this one.
 * Exceptions are printed and dropped, so a failed parse leaves the sink unchanged and skips O0.
 */
package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.cx;

public class TextResultCallback implements ValueCallback {
    public final cx reader;
    public final RectsListener sink;
    public final RectScriptCallback owner;
    public final int index;
    public final Highlight request;

    public TextResultCallback(RectScriptCallback owner, cx reader, RectsListener sink, int index, Highlight request) {
        this.owner = owner;
        this.reader = reader;
        this.sink = sink;
        this.index = index;
        this.request = request;
    }

    public void handleText(String text) {
        try {
            RectsListener region = new RectsListener(text, reader, false);
            sink.add(region);
            cx.O0(RectScriptCallback.getView(owner), index, request, sink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object o) {
        handleText((String) o);
    }
}
