/*
 * Receives a script result string, stores its c4 conversion as the highlight's text, then asks the
 * web view for rectangles by evaluating getRects with the stored bounds. The second result goes to
 * a TextResultCallback carrying this callback, reader, listener, page index and highlight.
 * rectsListener, when present, is told before the script is evaluated.
 */
package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.cx;

import java.util.Locale;

public class RectScriptCallback implements ValueCallback<String> {

	public final cx view;
	public final Highlight highlight;
	public final int left;
	public final int top;
	public final int right;
	public final int bottom;
	public final RectsListener rectsListener;
	public final cx reader;
	public final int pageIndex;

	public RectScriptCallback(cx view, Highlight highlight, int left, int top, int right, int bottom,
			RectsListener rectsListener,cx reader,int pageIndex) {
		this.view = view;
		this.highlight = highlight;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.rectsListener = rectsListener;
		this.reader = reader;
		this.pageIndex = pageIndex;
	}

	public static cx getView(RectScriptCallback callback) {
		return callback.view;
	}

	@Override
	public void onReceiveValue(String value) {
		try {
			highlight.text = view.c4(value);

			// Locale.US keeps the numbers in ASCII digits whatever the device locale; bounds 10,
			// 20, 300, 400 give "getRects(10,20,300,400)".
			String script = String.format(Locale.US, "getRects(%d,%d,%d,%d)", left, top, right, bottom);
			if (rectsListener != null)
				rectsListener.onRectsRequested();
			view.i.evaluateJavascript(script, new TextResultCallback(this,reader,rectsListener,pageIndex,highlight));
		} catch (Exception e) {
			// A failure before evaluateJavascript means no TextResultCallback runs for this
			// result.
			e.printStackTrace();
		}
	}
}
