/*
 * Marks a BookWebView as zoomed and paginated, then posts a ConditionalStartTask for it after the
 * stored delay in milliseconds.
 */
package app.reader;

import android.os.Handler;

import com.skytree.epub.cx;
import com.skytree.epub.iv;

public class ChapterLoadTask implements Runnable {
    public final BookWebView chapter;
    public final long delay;
    public final cx reader;

    public ChapterLoadTask(cx epubReader, BookWebView bookWebView, long j) {
        this.reader = epubReader;
        this.chapter = bookWebView;
        this.delay = j;
    }

    public static cx getReader(ChapterLoadTask task) {
        return task.reader;
    }

    public void run() {
        this.chapter.zoomed = true;
        this.chapter.mode = iv.PAGINATED;
        // new Handler() needs a Looper on the running thread, so run must execute on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new ConditionalStartTask(this, this.chapter), this.delay);
    }
}
