/*
 * Runnable that calls O3 on the stored reference when run.
 */
package app.reader;

import com.skytree.epub.ae;

public class RefreshLayoutTask implements Runnable {

    public final ae reader;

    public RefreshLayoutTask(ae r) {
        reader = r;
    }

    @Override
    public void run() {
        reader.O3();
    }
}
