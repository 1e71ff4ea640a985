/*
 * A Runnable that carries a Highlight and two PageBounds, and when run passes them to
 * onRegionChanged on reader.I0. The bounds become Rects at run time, not at construction, so
 * changes made to them before run are included.
 */
package app.reader;

import com.skytree.epub.cx;

public class RegionUpdateTask implements Runnable {
	public final cx reader;
	public final Highlight request;
	public final PageBounds start;
	public final PageBounds end;

	public RegionUpdateTask(cx reader, Highlight request, PageBounds start, PageBounds end) {
		this.reader = reader;
		this.request = request;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		reader.I0.onRegionChanged(request, start.toRect(), end.toRect());
	}
}
