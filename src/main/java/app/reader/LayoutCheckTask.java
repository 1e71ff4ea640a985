/*
 * Deferred task that calls cx.I and then cx.p8 for the reader, unless its g4 field equals 8.
 */
package app.reader;

import com.skytree.epub.cx;

public class LayoutCheckTask implements Runnable {

	public final cx reader;

	public LayoutCheckTask(cx reader) {
		this.reader = reader;
	}

	public void run() {
		if (reader.g4 != 8) {
			cx.I(reader);
			cx.p8(reader);
		}
	}
}
