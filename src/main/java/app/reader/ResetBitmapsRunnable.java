/*
 * Posted step that runs a fixed series of static calls on the reader, adding Q2 and Y2 only when
 * its transition s0 is Curl. It then calls d4 and b3, and clears y0 last.
 */
package app.reader;

import com.skytree.epub.PageTransition;
import com.skytree.epub.ae;

public class ResetBitmapsRunnable implements Runnable {
    public final ae reader;

    public ResetBitmapsRunnable(ae reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        ae.d0(reader, "resetBitmapsRequested processed");
        ae.J2(reader);
        if (reader.s0 == PageTransition.Curl) {
            ae.Q2(reader);
            ae.Y2(reader);
        }
        reader.d4();
        ae.b3(reader);
        reader.y0 = false;
    }
}
