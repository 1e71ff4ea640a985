/*
 * Posted step that reads a Rect from O8 and passes the view together with the Rect's left, top,
 * width and height to R0.
 */
package app.reader;

import android.graphics.Rect;
import android.view.View;

import com.skytree.epub.cx;

public class ViewRefreshRunnable implements Runnable {
    public final cx reader;
    public final View view;

    public ViewRefreshRunnable(cx reader, View view) {
        this.reader = reader;
        this.view = view;
    }

    @Override
    public void run() {
        // Width and height are derived from the Rect, so a Rect of 10,20,110,70 gives 10, 20, 100
        // and 50.
        Rect bounds = cx.O8(reader);
        cx.R0(
                reader,
                view,
                bounds.left,
                bounds.top,
                bounds.width(),
                bounds.height()
        );
    }
}
