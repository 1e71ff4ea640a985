/*
 * Posted step that takes the owning cx from a ReaderWebViewClient, calls t6 on it, and then calls
 * u2 with its V3 value.
 */
package app.reader;

import com.skytree.epub.cx;

public class RedrawRunnable implements Runnable {
    public final ReaderWebViewClient wrapper;

    public RedrawRunnable(ReaderWebViewClient wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        cx.t6(ReaderWebViewClient.owner(wrapper));
        cx.u2(
                ReaderWebViewClient.owner(wrapper),
                ReaderWebViewClient.owner(wrapper).V3
        );
    }
}
