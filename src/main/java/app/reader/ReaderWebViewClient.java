/*
 * Connects a cx reader to page loads. Every URL navigation is cancelled and sent to a reader
 * handler chosen by substring. Finished loads are passed to the reader unless they are zoom-fix or
 * blank pages, and load errors are reported through a8.
 */
package app.reader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.skytree.epub.cx;

public final class ReaderWebViewClient extends WebViewClient {

	public final cx reader;

	public ReaderWebViewClient(cx reader) {
		this.reader = reader;
	}

	public static cx owner(ReaderWebViewClient client) {
		return client.reader;
	}

	@Override
	public void onLoadResource(WebView webView, String url) {
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		if (url.contains("fixZoomRate")) {
			return;
		}

		if (url.contains("about:blank")) {
			return;
		}

		// Every other finished page must be a BookWebView, or this cast throws.
		BookWebView bookWebView = (BookWebView) webView;
		cx.T0(reader, bookWebView);
		cx.t2(reader, bookWebView);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// The checks use contains and run in this order, so a URL that matches several markers
		// goes only to the first matching branch.
		if (url.contains("systemevent:pagingEnd")) {
			reader.I0((BookWebView) webView, url);
		} else if (url.contains("systemevent:link")) {
			// Link clicks are ignored while M3 is set. Otherwise the URL is stored in V3, and
			// LinkClickTask runs 100 ms later on the current thread's looper.
			if (!reader.M3) {
				reader.V3 = url;
				new Handler().postDelayed(new LinkClickTask(this), 100L);
			}
		} else if (url.contains("msg:")) {
			cx.V0(reader, url);
		} else if (url.contains("systemevent:scroll")) {
			cx.M2(reader, url);
		} else if (url.contains("systemevent:click")) {
			cx.u3(reader, url);
		} else {
			cx.u2(reader, url);
		}

		// Returning true keeps the WebView from loading any of these URLs itself.
		return true;
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		reader.a8("Error " + description);
	}
}
