/*
 * Runnable that passes a stored int to cx.K2 for a reader, so the call can be posted and run
 * later.
 */
package app.reader;

import com.skytree.epub.cx;

public class IntArgTask implements Runnable {

	public final cx reader;
	public final int value;

	public IntArgTask(cx reader, int value) {
		this.reader = reader;
		this.value = value;
	}

	public void run() {
		cx.K2(reader, value);
	}
}
