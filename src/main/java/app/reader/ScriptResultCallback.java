/*
 * Passes a non-empty JavaScript result to cx.n5 for the reader. Null or empty results are dropped,
 * and exceptions are printed and not thrown.
 */
package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.cx;

public class ScriptResultCallback implements ValueCallback {

	public final cx reader;

	public ScriptResultCallback(cx reader) {
		this.reader = reader;
	}

	public void handleResult(String result) {
		try {
			if (result != null && !result.isEmpty()) {
				cx.n5(reader, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceiveValue(Object value) {
		handleResult((String) value);
	}
}
