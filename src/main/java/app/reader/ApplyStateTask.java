/*
 * Runnable that, when run, passes the held reader's Q0 value to the c method of its H0 member.
 */
package app.reader;

import com.skytree.epub.cx;

public class ApplyStateTask implements Runnable {
	public final cx reader;
	
	public ApplyStateTask(cx reader){
		this.reader = reader;
	}

	@Override
	public void run() {
		reader.H0.c(reader.Q0);
	}	
	
}
