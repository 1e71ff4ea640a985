/*
 * Runnable that calls b on the reader's z member, then cx.s2 with the reader and its U value, then
 * cx.l6, in that order.
 */
package app.reader;

import com.skytree.epub.cx;

public class ReaderLayoutTask implements Runnable {
	public final cx reader;
	
	public ReaderLayoutTask(cx reader){
		this.reader = reader;
	}

	@Override
	public void run() {
		reader.z.b();		
		cx.s2(reader, reader.U);
		cx.l6(reader);
	}	
	
}
