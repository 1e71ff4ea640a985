/*
 * Receives the value of a JavaScript evaluation and passes it to the view's e0. It then builds a
 * makeHighlight call from the view's N1 rectangle and the given color and runs it through
 * evaluateJavascript on g. When the view's y is set, a HighlightRefreshRunnable is posted to call
 * refresh with N1 afterwards.
 */
package app.reader;

import android.os.Handler;
import android.webkit.ValueCallback;

import com.skytree.epub.ae;

import java.util.Locale;

public class HighlightCallback implements ValueCallback {
    public final ae view;
    public final int highlightIndex;
    public final String color;
    public final boolean persist;

    public HighlightCallback(ae view, int highlightIndex, String color, boolean persist) {
        this.view = view;
        this.highlightIndex = highlightIndex;
        this.color = color;
        this.persist = persist;
    }

    public static ae getView(HighlightCallback callback) {
        return callback.view;
    }

    /**
     * A null or empty result ends the call early. For example, N1 of 10,20,110,40 with color ff0
     * gives makeHighlight(10,20,110,40,"#ff0",false,false), and Locale.US keeps the digits ASCII.
     */
    public void onHighlightResult(String result) {
        try {
            if (result == null || result.isEmpty()) {
                return;
            }
            view.e0(result);
            view.N1.index = highlightIndex;
            String script = String.format(
                    Locale.US,
                    "makeHighlight(%d,%d,%d,%d,\"#%s\",%s,%s)",
                    view.N1.left,
                    view.N1.top,
                    view.N1.right,
                    view.N1.bottom,
                    color,
                    "false",
                    "false"
            );
            // persist becomes the second argument of execute. The built call is wrapped in single
            // quotes, so color must not contain a quote.
            if (persist) {
                script = "execute('" + script + "',true);";
            } else {
                script = "execute('" + script + "',false);";
            }
            view.g.evaluateJavascript(script, null);
            if (view.y != null) {
                // new Handler() binds to the calling thread's looper, so the refresh runs after
                // this callback returns.
                new Handler().post(new HighlightRefreshRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is cast to String outside the try, so a non-string value throws
     * ClassCastException.
     */
    @Override
    public void onReceiveValue(Object value) {
        onHighlightResult((String) value);
    }
}
