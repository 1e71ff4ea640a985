/*
 * Receives the script result for a touch event. If pageView.w3 returns false for that result and
 * the action code is not 2, the stored MotionEvent is forwarded to pageView.i.onTouchEvent.
 */
package app.reader;

import android.view.MotionEvent;
import android.webkit.ValueCallback;

public class TouchEventCallback implements ValueCallback {

	public final PageOverlayView host;
	public final int action;
	public final MotionEvent event;

	public TouchEventCallback(PageOverlayView host,
							  int action,
							  MotionEvent event) {
		this.host = host;
		this.action = action;
		this.event = event;
	}

	public void handleResult(String result) {
		try {
			// w3 is evaluated first, so it runs for every result, even when the action is 2.
			if (!host.pageView.w3(result) && action != 2) {
				host.pageView.i.onTouchEvent(event);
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
