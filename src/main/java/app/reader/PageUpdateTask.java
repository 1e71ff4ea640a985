/*
 * Deferred task that maps the reader's F3 through l3 and its G3 through m3, then reports both
 * results to the M0 callback through onRange.
 */
package app.reader;

import com.skytree.epub.cx;

public class PageUpdateTask implements Runnable {

	public final cx reader;

	public PageUpdateTask(cx reader) {
		this.reader = reader;
	}

	public void run() {
		StringCallback callback = reader.M0;
		int startPage = reader.l3(reader.F3);
		int endPage = reader.m3(reader.G3);
		callback.onRange(startPage, endPage);
	}
}
