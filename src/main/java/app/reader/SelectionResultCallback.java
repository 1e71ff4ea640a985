/*
 * Sends a non-empty script result to the ae view's e0. If the view then has an x object and a
 * non-empty O1, it calls x.b and then x.d with N1 and the two stored rectangles. Exceptions are
 * printed and not thrown.
 */
package app.reader;

import android.graphics.Rect;
import android.webkit.ValueCallback;

import com.skytree.epub.ae;

public class SelectionResultCallback implements ValueCallback {

	public final ae view;
	public final Rect sourceRect;
	public final Rect targetRect;

	public SelectionResultCallback(ae view,
								   Rect sourceRect,
								   Rect targetRect) {
		this.view = view;
		this.sourceRect = sourceRect;
		this.targetRect = targetRect;
	}

	public void handleResult(String result) {
		try {
			if (result != null && !result.isEmpty()) {
				view.e0(result);
				// O1 and N1 are read after e0 has run on the result.
				if (view.x != null && !view.O1.isEmpty()) {
					view.x.b(view.N1, sourceRect, targetRect);
					view.x.d(view.N1, sourceRect, targetRect);
				}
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
