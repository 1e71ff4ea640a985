/*
 * Timer task that acts only while e1 is false: it sends message 1 to f1, sets e1 so later ticks
 * return at once, then calls P3.
 */
package app.reader;

import com.skytree.epub.ae;

import java.util.TimerTask;

public class PageTurnTask extends TimerTask {

	public final ae reader;

	public PageTurnTask(ae reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		if (reader.e1)
			return;
		reader.f1.obtainMessage(1).sendToTarget();
		reader.e1 = true;
		reader.P3();
	}
}
