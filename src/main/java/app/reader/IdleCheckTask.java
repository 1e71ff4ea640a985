/*
 * A TimerTask that acts only while the reader's Q3 is false: it calls cx.l6, sets Q3 and then
 * calls j8.
 */
package app.reader;

import com.skytree.epub.cx;

import java.util.TimerTask;

public class IdleCheckTask extends TimerTask {
    public final cx reader;

    public IdleCheckTask(cx epub) {
        this.reader = epub;
    }

    public void run() {
        if (this.reader.Q3) {
            return;
        }
        cx.l6(this.reader);
        this.reader.Q3 = true;
        this.reader.j8();
    }
}
