/*
 * Follow-up posted by ScrollAnimTask. Through that task's accessor it reaches the same reader,
 * clears F2 and r.A, calls j, then calls r.n(false).
 */
package app.reader;

import com.skytree.epub.cx;

public class ScrollFinishTask implements Runnable {

    public final ScrollAnimTask scrollTask;

    public ScrollFinishTask(ScrollAnimTask scrollTask) {
        this.scrollTask = scrollTask;
    }

    @Override
    public void run() {
        cx reader = ScrollAnimTask.getReader(this.scrollTask);
        reader.F2 = false;
        reader.r.A = false;
        reader.j();
        reader.r.n(false);
    }
}
