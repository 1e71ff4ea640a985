/*
 * When run, calls J3 on the view and then passes the view to the static ae.c4, in that order.
 */
package app.reader;

import com.skytree.epub.ae;

public class ViewCleanupTask implements Runnable {

    public final ae view;

    public ViewCleanupTask(ae view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.J3();
        ae.c4(this.view);
    }
}
