/*
 * Handler that calls ae.Y with the stored reference for every message, ignoring the message's
 * what, arg and obj fields.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

import com.skytree.epub.ae;

public class MessageHandler extends Handler {

    public final ae reader;

    public MessageHandler(ae r) {
        super();
        reader = r;
    }

    @Override
    public void handleMessage(Message message) {
        ae.Y(reader);
    }
}
