/*
 * A Handler that calls the static cx.J2 with the cx it was built with for every message, whatever
 * the message holds.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

import com.skytree.epub.cx;

public class BookHandler extends Handler {
    public final cx reader;

    public BookHandler(cx engine) {
        this.reader = engine;
    }

    public void handleMessage(Message m) {
        cx.J2(this.reader);
    }
}
