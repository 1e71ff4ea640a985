/*
 * Reaches a reader through TextFetchTask.getReader and PageReader.getReader, then calls H0.c on it
 * with that same reader's Q0.
 */
package app.reader;

public class ReaderRefreshTask2 implements Runnable {
    public final TextFetchTask holder;

    public ReaderRefreshTask2(TextFetchTask textFetchTask) {
        this.holder = textFetchTask;
    }

    public void run() {
        PageReader.getReader(TextFetchTask.getReader(this.holder)).H0.c(PageReader.getReader(TextFetchTask.getReader(this.holder)).Q0);
    }
}
