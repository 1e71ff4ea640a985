/*
 * A WebView ValueCallback that parses the received string as a page index, caps it at reader.o0
 * minus one and passes it to cx.N3.
 */
package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.cx;

public class PageNumberCallback implements ValueCallback {

    public final cx reader;

    public PageNumberCallback(cx reader) {
        this.reader = reader;
    }

    public void setPageFromString(String value) {
        try {
            int pageIndex = Integer.parseInt(value);
            // With o0 of 10, "12" becomes 9; negative values pass through unchanged.
            if (pageIndex >= this.reader.o0 - 1) {
                pageIndex = this.reader.o0 - 1;
            }
            cx.N3(this.reader, pageIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        this.setPageFromString((String) value);
    }
}
