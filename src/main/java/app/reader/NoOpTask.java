/*
 * Runnable that keeps a cx reference and does nothing when run.
 */
package app.reader;

import com.skytree.epub.cx;

public class NoOpTask implements Runnable {

	@SuppressWarnings("unused")
	public final cx reader;

	public NoOpTask(cx reader) {
		super();
		this.reader = reader;
	}

	public void run() {
		// no-op
	}
}
