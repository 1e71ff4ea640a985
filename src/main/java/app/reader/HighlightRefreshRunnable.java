/*
 * This is the deferred step of HighlightCallback: it gets the callback's view and calls refresh on
 * its y with N1.
 */
package app.reader;

public class HighlightRefreshRunnable implements Runnable {
    public final HighlightCallback callback;

    public HighlightRefreshRunnable(HighlightCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        HighlightCallback.getView(callback).y.refresh(HighlightCallback.getView(callback).N1);
    }
}
