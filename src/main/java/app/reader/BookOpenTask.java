/*
 * A Runnable that calls S() on the object ViewRefreshTask2.getHost returns for the owner it holds.
 */
package app.reader;

public class BookOpenTask implements Runnable {
    public final ViewRefreshTask2 owner;

    public BookOpenTask(ViewRefreshTask2 owner) {
        this.owner = owner;
    }

    public void run() {
        ViewRefreshTask2.getHost(this.owner).S();
    }
}
