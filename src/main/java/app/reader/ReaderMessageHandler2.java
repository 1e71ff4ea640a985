/*
 * Ignores what each message holds; every message passes the reader to the static ae.H0.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

import com.skytree.epub.ae;

public class ReaderMessageHandler2 extends Handler {

    public final ae reader;

    public ReaderMessageHandler2(ae reader) {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        ae.H0(this.reader);
    }
}
