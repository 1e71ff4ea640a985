/*
 * Hooks that PageRenderer calls: onRedraw each frame before clearing, onSurfaceReady after GL
 * setup, and onResize with the page size in pixels.
 */
package app.reader;

public interface RendererCallback {
	public void onRedraw();
	public void onSurfaceReady();
	public void onResize(int width, int height);
}
