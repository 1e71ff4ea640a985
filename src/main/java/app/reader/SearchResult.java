/*
 * A named result whose untyped items list starts empty.
 */
package app.reader;

import java.util.ArrayList;

public class SearchResult {
    public String name;
    public ArrayList items;

    public SearchResult() {
        this.items = new ArrayList();
    }
}
