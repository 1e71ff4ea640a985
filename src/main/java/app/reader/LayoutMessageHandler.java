/*
 * Ignores what each message holds and passes the reader to one of two static cx routines, chosen
 * by OS version.
 */
package app.reader;

import android.os.Handler;
import android.os.Message;

import com.skytree.epub.cx;

public class LayoutMessageHandler extends Handler {

    public final cx reader;

    public LayoutMessageHandler(cx reader) {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        // L0 runs at 19 and above; a version of 18 takes the r2 branch.
        if (this.reader.getOSVersion() >= 19) {
            cx.L0(this.reader);
        } else {
            cx.r2(this.reader);
        }
    }
}
