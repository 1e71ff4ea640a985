/*
 * Calls ae.d0 with "bringContentViewToFront", schedules a redraw, brings view.g and then view.f to
 * the front, and sets state NORMAL with g1 true.
 */
package app.reader;

import com.skytree.epub.State;
import com.skytree.epub.ae;

public class ViewRefreshTask3 implements Runnable {

    public final ae view;

    public ViewRefreshTask3(ae view) {
        this.view = view;
    }

    @Override
    public void run() {
        ae.d0(this.view, "bringContentViewToFront");
        this.view.postInvalidate();
        this.view.bringChildToFront(this.view.g);
        // f is raised after g, so f ends up above g.
        this.view.bringChildToFront(this.view.f);
        this.view.n0 = State.NORMAL;
        this.view.g1 = true;
    }
}
