/*
 * A WebView ValueCallback that runs the returned selection text through the reader's c4 and stores
 * it in the Highlight given at construction; any exception is printed and dropped.
 */
package app.reader;

import android.webkit.ValueCallback;

public class SelectionTextCallback implements ValueCallback {
	public final SelectionLoader loader;
	public final Highlight result;

	public SelectionTextCallback(SelectionLoader loader, Highlight result) {
		this.loader = loader;
		this.result = result;
	}

	public void handleText(String text) {
		try {
			result.text = SelectionLoader.getReader(loader).c4(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceiveValue(Object o) {
		// evaluateJavascript delivers its result as a String, so the cast holds for its callbacks.
		handleText((String) o);
	}
}
