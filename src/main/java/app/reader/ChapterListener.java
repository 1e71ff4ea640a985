/*
 * Callbacks fired when a MediaOverlayItem is added or removed, and on reset.
 */
package app.reader;

public interface ChapterListener {
    void onAdd(MediaOverlayItem item);

    void onRemove(MediaOverlayItem item);

    void onReset();

}
