/*
 * Forwards each message's arg1 to the AudioPlayer listener's onMessage; all other message fields
 * are ignored.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

public class ReaderMessageHandler extends Handler {
    public final AudioPlayer reader;

    public ReaderMessageHandler(AudioPlayer reader) {
        this.reader = reader;
    }

    public void handleMessage(Message msg) {
        this.reader.listener.onMessage(msg.arg1);
    }
}
