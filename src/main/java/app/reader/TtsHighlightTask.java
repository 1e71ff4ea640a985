/*
 * A Runnable that follows the owner chain from a TtsTextCallback to its view and passes the view's
 * Q0 to onHighlight on the view's H0.
 */
package app.reader;

import com.skytree.epub.cx;

public class TtsHighlightTask implements Runnable {
    public final TtsTextCallback holder;

    public TtsHighlightTask(TtsTextCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        cx view = TtsPageTask.getView(TextFetchTask.getReader(TtsTextCallback.getOwner(holder)));
        view.H0.onHighlight(view.Q0);
    }
}
