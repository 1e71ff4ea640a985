/*
 * Runs 110 ms after PageScrollTask and reaches the viewer through its getViewer. It clears F2 and
 * r.A, calls c(), then calls r.n(false).
 */
package app.reader;

public class ScrollEndTask implements Runnable {

    public final PageScrollTask scrollTask;

    public ScrollEndTask(PageScrollTask t) {
        scrollTask = t;
    }

    @Override
    public void run() {
        PageScrollTask.getViewer(scrollTask).F2 = false;
        PageScrollTask.getViewer(scrollTask).r.A = false;
        PageScrollTask.getViewer(scrollTask).c();
        PageScrollTask.getViewer(scrollTask).r.n(false);
    }
}
