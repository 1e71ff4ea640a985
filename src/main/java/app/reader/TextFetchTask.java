/*
 * Gathers the text of the current page and hands it on. When neither E5 nor T5 holds, it only
 * posts a ReaderRefreshTask2. When Y7 holds, the getTextInPage script runs in the web view and
 * TtsTextCallback receives the result; otherwise the text is taken directly, split into three
 * parts whose positions and text are written to Q0 and passed to d1.i, and an ApplyTextTask is
 * posted to pass Q0 on to H0.c.
 */
package app.reader;

import android.os.Handler;

import com.skytree.epub.cx;

public class TextFetchTask implements Runnable {
	
	public final PageReader reader;
	
	public TextFetchTask(PageReader reader) {
		this.reader = reader;
	}

	public static PageReader getReader(TextFetchTask task) {
		return task.reader;
	}

	@Override
	public void run() {

		if(!PageReader.getView(reader).E5() && !PageReader.getView(reader).T5())
		{
			// new Handler() binds to the calling thread's Looper, so run must be called on a
			// thread that has one.
			Handler h = new Handler();
			h.post(new ReaderRefreshTask2(this));
			return;
		}

		if(PageReader.getView(reader).Y7())
		{
			PageReader.getView(reader).i.evaluateJavascript("getTextInPage()", new TtsTextCallback(this));
		}
		else
		{
			String dat = PageReader.getView(reader).c4(PageReader.getView(reader).getTextInPage());
			// With null text Q0 is left untouched, yet ApplyTextTask is still posted below.
			if(dat!=null) {
				// The page text arrives as three parts joined by a fixed separator.
				String[] words = dat.split("ASDFASDFASDF");
				String L = "";
				String P = "";
				String R = "";
				int s = -1;
				int p = -1;
				// Any other part count leaves s and p at -1 and R empty, and these defaults are
				// still written to Q0 and passed to d1.i. String.split drops trailing empty parts,
				// so text ending in the separator yields two parts and takes this default path.
				if (words != null && words.length == 3) {
					L = words[0];
					P = words[1];
					R = words[2];

					s = cx.r5(PageReader.getView(reader), L);
					p = cx.r5(PageReader.getView(reader), P);
					R = PageReader.getView(reader).c4(R);
				}

				PageReader.getView(reader).Q0.s = s;
				PageReader.getView(reader).Q0.t = p;
				PageReader.getView(reader).Q0.k = R;

				PageReader.getView(reader).d1.i(R, PageReader.getView(reader).e0, PageReader.getView(reader).L, s);
			}
			Handler h = new Handler();
			h.post(new ApplyTextTask(this));
		}
	}
}
