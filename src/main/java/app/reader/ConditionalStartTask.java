/*
 * Runnable that calls Q2(true) on the host's reader, but only when the web view's scrollX is under
 * 30 and both cx.B and cx.E return true for that reader.
 */
package app.reader;

import com.skytree.epub.cx;

public class ConditionalStartTask implements Runnable {
	public final ChapterLoadTask host;
	public final BookWebView info;

	public ConditionalStartTask(ChapterLoadTask host, BookWebView info){
		this.host = host;
		this.info = info;
	}

	@Override
	public void run() {
		if(info.scrollX < 30 && cx.B(ChapterLoadTask.getReader(host)) && cx.E(ChapterLoadTask.getReader(host))){				
			ChapterLoadTask.getReader(host).Q2(true);
		}
	}
	
}
