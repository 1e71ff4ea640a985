/*
 * Runnable that sets j0 on the client's reader, calls the reader's U3 method, and then invalidates
 * the web view so it redraws.
 */
package app.reader;

import android.webkit.WebView;

public class ReloadWebViewTask implements Runnable {
	public final PageWebViewClient reader;
	public final WebView webView;
	
	public ReloadWebViewTask(PageWebViewClient reader, WebView webView){
		this.reader = reader;
		this.webView = webView;
	}

	@Override
	public void run() {
		PageWebViewClient.getReader(reader).j0 = true;
		PageWebViewClient.getReader(reader).U3();
		webView.invalidate();
	}	
	
}
