/*
 * AsyncTask whose background step calls cx.O6 on the stored view and yields null; the two-argument
 * constructor ignores its second argument.
 */
package app.reader;

import android.os.AsyncTask;

import com.skytree.epub.cx;

public class BackgroundTask extends AsyncTask<Void, Void, Void> {

	public final cx view;

	public BackgroundTask(cx view) {
		this.view = view;
	}

	public BackgroundTask(cx view, BackgroundTask unused) {
		this(view);
	}

	public Void runInBackground(Void... arg0) {
		cx.O6(view);
		return null;
	}

	@Override
	public Void doInBackground(Void... arg0) {
		return runInBackground(arg0);
	}
}
