/*
 * Runnable that goes from its owner through RefreshController and ReaderHost to reach the reader,
 * then calls the reader's V7 method.
 */
package app.reader;

public class FlushTask implements Runnable {
	public final DelayedRefreshLoop owner;
	
	public FlushTask(DelayedRefreshLoop owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		ReaderHost.getReader(RefreshController.getOwner(DelayedRefreshLoop.getOwner(owner))).V7();
	}	
	
}
