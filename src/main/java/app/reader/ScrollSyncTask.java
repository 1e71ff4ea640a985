/*
 * A Runnable that passes reader.F3 through l3 and reader.G3 through m3, then reports both to
 * onScroll on reader.M0.
 */
package app.reader;

import com.skytree.epub.cx;

public class ScrollSyncTask implements Runnable {
	public final cx reader;

	public ScrollSyncTask(cx reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		reader.M0.onScroll(reader.l3(reader.F3), reader.m3(reader.G3));
	}
}
