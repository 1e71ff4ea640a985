/*
 * Receives a JavaScript evaluation result for an ae object and discards it, for scripts whose
 * return value is not used.
 */
package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.ae;

public class EmptyScriptCallback implements ValueCallback {

	public final ae reader;

	public EmptyScriptCallback(ae reader) {
		this.reader = reader;
	}

	public void handleResult(String result) {
		// no-op
	}

	@Override
	public void onReceiveValue(Object value) {
		handleResult((String) value);
	}
}
