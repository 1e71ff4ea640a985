/*
 * Decides what follows a reader web view's page load and which URLs the app handles itself.
 * onPageFinished branches on the view id: 102 and 108 load PagingScripts into themselves, 200
 * loads it into ae.F1's view, and 108 and 200 then post a follow-up task. While the ae's j0 is
 * false, views other than 108 also get a ReloadWebViewTask after 1500 ms.
 */
package app.reader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.skytree.epub.ae;

public final class PageWebViewClient extends WebViewClient {
    public final ae reader;
    public ae pager;

    public PageWebViewClient(ae readerCore) {
        this.pager = null;
        this.reader = readerCore;
    }

    public static ae getReader(PageWebViewClient client) {
        return client.reader;
    }

    public void setPager(ae readerCore) {
        this.pager = readerCore;
    }

    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
    }

    public void onPageFinished(WebView view, String str) {
        int pageLoadDelay;

        if (!this.reader.j0) {
            if (view.getId() == 108) {
                return;
            }
            new Handler().postDelayed(new ReloadWebViewTask(this, view), 1500);
        }
        if (view.getId() == 102) {
            view.loadUrl("javascript:" + PagingScripts.loadScript());
        }
        // Example: y1 giving 1000 with b.W true becomes 1200, and a J0 of 2 adds 1000, so
        // PageLayoutTask waits 2200 ms.
        pageLoadDelay = ae.y1(this.reader);
        if (this.reader.b.W) {
            pageLoadDelay = (int) (((float) pageLoadDelay) * 1.2f);
        }
        pageLoadDelay += this.reader.J0 * 500;
        if (view.getId() == 108) {
            // A view whose index still holds the unset sentinel gets neither the script nor a
            // layout task.
            if (((UnsetPageWebView) view).isIndexUnset()) {
                return;
            }
            view.loadUrl("javascript:" + PagingScripts.loadScript());
            view.invalidate();
            int pl = pageLoadDelay;
            new Handler().postDelayed(new PageLayoutTask(this, view), (long) pl);
        }
        if (view.getId() == 200) {
            ae.F1(this.reader).loadUrl("javascript:" + PagingScripts.loadScript());
            new Handler().postDelayed(new PageLoadedTask(this), ae.L1(this.reader));
        }
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        if (str.contains("systemevent:highlight")) {
            ae.I0(this.reader, str);
            return true;
        } else if (str.contains("systemevent:initialized")) {
            return true;
        } else {
            if (webView.getId() == 102 || !str.startsWith("http") || str.contains("127.0.0.1")) {
                return super.shouldOverrideUrlLoading(webView, str);
            }
            ae.T0(this.reader, str);
            return true;
        }
    }
}
