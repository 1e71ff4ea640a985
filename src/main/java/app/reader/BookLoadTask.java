/*
 * Runs ae.R0 with the stored reference on the AsyncTask background thread, returning null and
 * publishing no progress.
 */
package app.reader;

import android.os.AsyncTask;

import com.skytree.epub.ae;

public class BookLoadTask extends AsyncTask<Void, Void, Void> {

    public final ae reader;

    public BookLoadTask(ae r) {
        reader = r;
    }

    @Override
    public Void doInBackground(Void[] params) {
        ae.R0(reader);
        return null;
    }
}
