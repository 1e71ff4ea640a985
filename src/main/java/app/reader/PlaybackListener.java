/*
 * Callback contract that reports playback progress as a percentage and signals when playback has
 * finished.
 */
package app.reader;

public interface PlaybackListener {
	public void onProgress(int percentage);
	public void onFinished();
}
