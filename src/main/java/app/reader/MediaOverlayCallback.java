/*
 * Callbacks a media-overlay player uses to report audio items, segment starts and ends, and
 * stopping, and to ask for the current page.
 */
package app.reader;

import java.util.ArrayList;

public interface MediaOverlayCallback {
	public void onOverlayItems(ArrayList audios);
	public void onOverlayStop();
	public void onSegmentStart(MediaOverlayItem moi);
	public void onSegmentEnd(MediaOverlayItem moi);
	public PageInformation getPageInformationForMediaOverlay();
	public int getPageIndexForMediaOverlay();
}
