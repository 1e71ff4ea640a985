/*
 * Timer task that, on each tick, takes at most one page number from the head of the reader's queue
 * q and posts a PageTurnTask2 for it with a web view from ae.z2. It acts only while j0 is set, K0
 * is below R0, n0 is not BUSY, the queue is non-empty and z2 yields a view.
 */
package app.reader;

import com.skytree.epub.State;
import com.skytree.epub.ae;

import java.util.TimerTask;

public class CacheTimerTask extends TimerTask {

	public final ae reader;

	public CacheTimerTask(ae reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		if (!reader.j0)
			return;
		if (reader.K0 >= reader.R0)
			return;
		if (reader.n0 == State.BUSY)
			return;
		if (reader.q.size() == 0)
			return;
		UnsetPageWebView w = ae.z2(reader);
		if (w == null)
			return;
		int page = ((Integer) reader.q.get(0)).intValue();
		// Removing the head means each queued page is posted once; a later tick takes the next
		// one.
		reader.q.remove(0);
		ae.a2(reader).post(new PageTurnTask2(reader, page, w));
		ae.d0(reader, "cacheTask for " + page);
		ae.Z(reader, reader.N0);
	}
}
