/*
 * Declares access to a Book2, resolution of relative paths, an item-id check and a base-path
 * setter.
 */
package app.reader;

public interface BookProvider {

    Book2 getBook();

    String resolvePath(String relativePath);

    boolean hasItem(String id);

    void setBasePath(String inputPath);

}
