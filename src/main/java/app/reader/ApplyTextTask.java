/*
 * Passes the view's Q0, whose s, t and k fields TextFetchTask has just filled, to H0.c when run.
 */
package app.reader;

public class ApplyTextTask implements Runnable {
	public final TextFetchTask fetcher;
	
	public ApplyTextTask(TextFetchTask fetcher) {
		this.fetcher = fetcher;
	}
	
	@Override
	public void run()
	{
		PageReader.getView(TextFetchTask.getReader(fetcher)).H0.c(PageReader.getView(TextFetchTask.getReader(fetcher)).Q0);
	}
}
