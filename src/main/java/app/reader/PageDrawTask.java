/*
 * When run, passes the controller's lastX and lastY to pager.D.a. The coordinates are read at run
 * time, not when the task is built.
 */
package app.reader;

public class PageDrawTask implements Runnable {

    public final PagedWebView controller;

    public PageDrawTask(PagedWebView controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.pager.D.a(this.controller.lastX, this.controller.lastY);
    }
}
