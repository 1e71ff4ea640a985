/*
 * Holds an ae with a mutable title, which starts empty, and a dirty flag, which starts false.
 */
package app.reader;

import com.skytree.epub.ae;

public final class ChapterToken {
    public final ae book;
    public boolean dirty;
    public String title;

    public ChapterToken(ae b) {
        this.book = b;
        this.title = new String();
        this.dirty = false;
    }

    public String getCode() {
        return "GJI";
    }
}
