/*
 * Runnable that, when run, passes the given Highlight to the c method of the reader's G0 member.
 */
package app.reader;

import com.skytree.epub.cx;

public class PageAddTask implements Runnable {
	public final cx reader;
	public final Highlight page;

	public PageAddTask(cx reader, Highlight page){
		this.reader = reader;
		this.page = page;
    }

	@Override
	public void run() {
		reader.G0.c(page);
	}
}
