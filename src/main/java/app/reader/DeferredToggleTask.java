/*
 * A Runnable that, when it runs, passes the boolean fixed at construction to b on the ae's E.
 */
package app.reader;

import com.skytree.epub.ae;

public class DeferredToggleTask implements Runnable {
    public final boolean flag;
    public final ae view;

    public DeferredToggleTask(ae reader, boolean z) {
        this.view = reader;
        this.flag = z;
    }

    public void run() {
        this.view.E.b(this.flag);
    }
}
