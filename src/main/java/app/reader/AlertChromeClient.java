/*
 * Handles JavaScript alerts from the reader's web views without showing any dialog, keeping the ae
 * it was built with.
 */
package app.reader;

import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.skytree.epub.ae;

public final class AlertChromeClient extends WebChromeClient {
    public final ae pager;

    public AlertChromeClient(ae reader) {
        this.pager = reader;
    }

    public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        // Confirming the alert and then returning true marks it as handled, so the page script
        // resumes at once; only the message text is logged.
        jsResult.confirm();
        Log.w("EPub", str2);
        return true;
    }

    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        if (view instanceof FrameLayout) {
        }
    }
}
