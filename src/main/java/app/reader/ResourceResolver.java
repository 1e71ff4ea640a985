/*
 * Resolves a source path against a book directory and a path directory, and exposes the Book2 it
 * reads from.
 */
package app.reader;

public interface ResourceResolver {

    String resolve(String bookDirectory, String pathDirectory, String pathSource);

    Book2 getSource();
}
