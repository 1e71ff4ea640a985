/*
 * Counterpart of PageAddTask. When run, it passes the Highlight to the i method of the reader's G0
 * member.
 */
package app.reader;

import com.skytree.epub.cx;

public class PageRemoveTask implements Runnable {
	public final cx reader;
	public final Highlight page;

	public PageRemoveTask(cx reader, Highlight page){
		this.reader = reader;
		this.page = page;
    }

	@Override
	public void run() {
		reader.G0.i(page);
	}
}
