/*
 * Handles the text a script returns for text-to-speech. It splits the text into a start index, an
 * end index and the text itself, stores them on the view's Q0, and passes the text with e0, L and
 * the start index to d1.speak. It then posts a TtsHighlightTask to the current thread's looper,
 * even when the result is null, so the highlight step runs after this call returns.
 */
package app.reader;

import android.os.Handler;
import android.webkit.ValueCallback;

import com.skytree.epub.cx;

public class TtsTextCallback implements ValueCallback {
    public final TextFetchTask owner;

    public TtsTextCallback(TextFetchTask owner) {
        this.owner = owner;
    }

    public static TextFetchTask getOwner(TtsTextCallback callback) {
        return callback.owner;
    }

    public void handleText(String text) {
        TextFetchTask holder = owner;
        try {
            if (text != null) {
                // The script result holds start index, end index and text joined by a separator
                String[] parts = text.split("ASDFASDFASDF");
                int startIndex = -1;
                int endIndex = -1;
                String content = "";
                cx view = TtsPageTask.getView(TextFetchTask.getReader(holder));
                // Any count other than exactly three parts leaves both indexes at -1 and the text
                // empty, and speak still runs with those values.
                // "12ASDFASDFASDF40ASDFASDFASDFHello" splits into "12", "40" and "Hello", and the
                // first two go through cx.r5.
                if (parts != null && parts.length == 3) {
                    startIndex = cx.r5(view, parts[0]);
                    endIndex = cx.r5(view, parts[1]);
                    content = view.c4(parts[2]);
                }
                // When U is 0, Q0 starts at 0 and ends at the sum of both indexes, so if r5 gives
                // 12 and 40 the offsets are 0 and 52. Otherwise the indexes are stored as parsed.
                if (view.U == 0) {
                    view.Q0.startOffset = 0;
                    view.Q0.endOffset = endIndex + startIndex;
                    view.Q0.text = content;
                } else {
                    view.Q0.startOffset = startIndex;
                    view.Q0.endOffset = endIndex;
                    view.Q0.text = content;
                }
                // A case-insensitive match with the previous text only sends a message to cx.V0;
                // speaking still goes ahead.
                if (content.equalsIgnoreCase(view.i4)) {
                    cx.V0(view, "Same Text is assigned to TTS engine !!!!");
                }
                view.d1.speak(content, view.e0, view.L, startIndex);
                // Stored after speak so that the next call compares against this text.
                view.i4 = content;
                cx.V0(view, "currentPageInformaiton pageIndex " + view.Q0.pageIndex + " fo " + view.Q0.startOffset + " tl " + view.Q0.endOffset + " !!!!!!!!!!!!!!!!!!!!");
            }
            new Handler().post(new TtsHighlightTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveValue(Object o) {
        handleText((String) o);
    }

}
