/*
 * Loads the target EpubBook on the AsyncTask background thread, choosing runLoadEpubV2 when useV2
 * is set and runLoadEpub otherwise. Any exception is printed and swallowed, so the task always
 * completes with a null result.
 */
package app.reader;

import android.os.AsyncTask;

public class BookReloadTask extends AsyncTask<Void, Void, Void> {

    public final EpubBook target;

    public BookReloadTask(EpubBook b) {
        target = b;
    }

    @Override
    public Void doInBackground(Void[] params) {
        try {
            if (!target.useV2) {
                EpubBook.runLoadEpub(target);
            } else {
                EpubBook.runLoadEpubV2(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
