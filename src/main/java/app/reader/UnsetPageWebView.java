/*
 * A WebView carrying a page index in which -100 marks it as unset; resetIndex restores that value
 * and isIndexUnset tests for it.
 */
package app.reader;

import android.content.Context;
import android.webkit.WebView;

public class UnsetPageWebView extends WebView {
    public int pageIndex = -100;

    public UnsetPageWebView(Context context) {
        super(context);
        this.pageIndex = -100;
    }

    public void resetIndex() {
        this.pageIndex = -100;
    }

    public boolean isIndexUnset() {
        return this.pageIndex == -100;
    }
}
