/*
 * Posted step that copies two static checks on the reader, K and M, into r's singlePage and
 * doublePage flags, clears several reader flags and runs a fixed sequence of reader calls. It then
 * schedules a PageUpdateDelayRunnable after a delay taken from P, from R in some cases, or fixed
 * at 10 ms for any transition other than Curl.
 */
package app.reader;

import android.os.Handler;

import com.skytree.epub.PageTransition;
import com.skytree.epub.cx;

public class PageUpdateRunnable implements Runnable {
    public final cx reader;

    public PageUpdateRunnable(cx reader) {
        this.reader = reader;
    }

    public static cx getReader(PageUpdateRunnable runnable) {
        return runnable.reader;
    }

    @Override
    public void run() {
        if (cx.K(reader)) {
            reader.r.singlePage = true;
        } else {
            reader.r.singlePage = false;
        }
        if (cx.M(reader)) {
            reader.r.doublePage = true;
        } else {
            reader.r.doublePage = false;
        }
        if (reader.p2) {
            reader.p2 = false;
        }
        if (reader.z != null) {
            reader.z.recycleAll();
        }
        cx.O(reader);
        cx.s2(reader, reader.U);
        // B8 runs only when both y2 and A0 are false.
        if (!reader.y2 && !reader.A0) {
            reader.B8();
        }
        reader.b0 = false;
        reader.X0 = false;
        // X0 was cleared just above, so only V0 or W0 can switch the delay to R.
        int delay = cx.P(reader);
        if (reader.V0 || reader.W0 || reader.X0) {
            delay = cx.R(reader);
        }
        if (reader.f1 != PageTransition.Curl) {
            delay = 10;
        }
        reader.W0 = false;
        // The delay is in milliseconds, and W0 is cleared before posting so the next run starts
        // without it.
        new Handler().postDelayed(new PageUpdateDelayRunnable(this), delay);
    }
}
