/*
 * A Runnable that keeps the State captured at construction and passes it to onStateChanged on
 * reader.L0 when run.
 */
package app.reader;

import com.skytree.epub.State;
import com.skytree.epub.cx;

public class StateDispatchTask implements Runnable {
	public final cx reader;
	public final State state;
	
	public StateDispatchTask(cx reader, State state){
		this.reader = reader;
		this.state = state;
	}
	
	@Override
	public void run() {
		reader.L0.onStateChanged(state);
	}

}
