/*
 * Runnable that calls b(true) on the reader's H0 member.
 */
package app.reader;

import com.skytree.epub.cx;

public class UpdateBarTask implements Runnable {
	public final cx reader;
	
	public UpdateBarTask(cx reader){
		this.reader = reader;
	}

	@Override
	public void run() {
		reader.H0.b(true);
	}	
	
}
