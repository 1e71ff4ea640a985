/*
 * Deferred task that passes State.NORMAL to the reader's e3 method when run.
 */
package app.reader;

import com.skytree.epub.State;
import com.skytree.epub.cx;

public class NormalStateTask implements Runnable {

	public final cx reader;

	public NormalStateTask(cx reader) {
		this.reader = reader;
	}

	public void run() {
		reader.e3(State.NORMAL);
	}
}
