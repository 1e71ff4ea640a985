/*
 * Callbacks for a page change, load and error, each given a TextSegment.
 */
package app.reader;

public interface PageListener {
 public void onPageChanged(TextSegment fr);
 public void onPageLoaded(TextSegment fr);
 public void onPageError(TextSegment fr);
}
