/*
 * A Handler holding a cx whose handleMessage only reads each message's data Bundle and does
 * nothing further.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

import com.skytree.epub.cx;

public class MessageLogHandler extends Handler {
    public final cx reader;

    public MessageLogHandler(cx engine) {
        this.reader = engine;
    }

    public void handleMessage(Message m) {
        m.getData();
    }
}
