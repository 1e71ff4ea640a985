/*
 * Callbacks for measuring and applying a TextStyle and for setting a page index or an offset.
 */
package app.reader;

public interface SettingsCallback {

    int computeHeight(TextStyle style);

    void applySettings(TextStyle style);

    void setPage(int pageIndex);

    void setOffset(int offset);
}
