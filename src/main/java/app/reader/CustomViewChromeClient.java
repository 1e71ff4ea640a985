/*
 * Handles WebView chrome events for a cx reader. JavaScript alerts are confirmed at once without a
 * dialog. A full-screen custom view and its callback are handed to the reader and to its c1 object
 * when shown, and they are removed again when hidden.
 */
package app.reader;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.skytree.epub.cx;

public final class CustomViewChromeClient extends WebChromeClient {

	public final cx reader;

	public CustomViewChromeClient(cx reader) {
		this.reader = reader;
	}

	@Override
	public boolean onJsAlert(WebView webView,
							 String url,
							 String message,
							 JsResult result) {
		result.confirm();
		return true;
	}

	@Override
	public void onShowCustomView(
			View view,
			WebChromeClient.CustomViewCallback callback) {
		if (reader.c1 == null) {
			return;
		}

		cx.S0(reader, callback);
		cx.P0(reader, view);
		reader.c1.a(cx.Z5(reader));
	}

	@Override
	public void onHideCustomView() {
		if (reader.c1 == null) {
			return;
		}

		// Returns early when cx.Z5 yields null, so neither c1.b nor the stored callback is called.
		if (cx.Z5(reader) == null) {
			return;
		}

		reader.c1.b();
		cx.P0(reader, null);
		cx.d6(reader).onCustomViewHidden();
	}
}
