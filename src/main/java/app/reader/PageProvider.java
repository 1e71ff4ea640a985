/*
 * Contract for a page source: open/close and pause/resume calls, a readiness check, and building
 * content for one page number out of a total.
 */
package app.reader;

public interface PageProvider {

    void open();
    void close();
    boolean isReady();
    void pause();

    void resume();

    PageContent createPage(int pageNumber, int total);
}
