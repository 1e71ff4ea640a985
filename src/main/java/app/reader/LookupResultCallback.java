/*
 * Takes a script result and has the host's pageView turn it into PageContent. It stores that
 * content, or the host's empty content, in contentHolder. The host is redrawn only when it is
 * active, and changeListener is then notified either way.
 */
package app.reader;

import android.webkit.ValueCallback;

public class LookupResultCallback implements ValueCallback {

	public final PageOverlayView host;

	public LookupResultCallback(PageOverlayView host) {
		this.host = host;
	}

	public void handleResult(String result) {
		try {
			// An exception thrown by B2 skips every step below, leaving the earlier content and
			// the listener untouched.
			PageContent pageContent = host.pageView.B2(result);
			if (pageContent != null) {
				host.contentHolder.setContent(pageContent);
				host.pageView.r3.b();
			} else {
				host.contentHolder.setContent(host.emptyContent);
			}

			if (host.active) {
				host.refresh();
				host.invalidate();
				host.postInvalidate();
			}

			if (host.changeListener != null) {
				host.changeListener.onChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onReceiveValue(Object value) {
		handleResult((String) value);
	}
}
