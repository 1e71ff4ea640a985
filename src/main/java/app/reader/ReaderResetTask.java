/*
 * Resets the view found through the host's registry: clears its c1 flag and its e.A flag, then
 * calls j and then K3.
 */
package app.reader;

public class ReaderResetTask implements Runnable {

    public final ReaderHost reader;

    public ReaderResetTask(ReaderHost reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        // The view is looked up again on each line, so every step acts on what the registry
        // returns at that moment.
        ReaderRegistry.getView(ReaderHost.getRegistry(this.reader)).c1 = false;
        ReaderRegistry.getView(ReaderHost.getRegistry(this.reader)).e.A = false;
        ReaderRegistry.getView(ReaderHost.getRegistry(this.reader)).j();
        ReaderRegistry.getView(ReaderHost.getRegistry(this.reader)).K3();
    }
}
