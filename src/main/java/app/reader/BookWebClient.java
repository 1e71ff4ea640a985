/*
 * Answers a BookProvider's requests by reading fields of the wrapped ae instance. resolvePath maps
 * a few known file names to stored page text or a generated script and returns an empty string for
 * any other path. setBasePath checks an opened path for some markers and passes messages to ae.d0.
 * For HTML paths it may also post ae.g2(reader) on ae.a2(reader). hasItem always returns false.
 */
package app.reader;

import com.skytree.epub.ae;

public class BookWebClient implements BookProvider {
    public final ae reader;

    public BookWebClient(ae reader) {
        this.reader = reader;
    }

    @Override
    public Book2 getBook() {
        return reader.b;
    }

    @Override
    public String resolvePath(String path) {
        // The checks run in order and use contains, so a path that matches several names gets the
        // value of the first match.
        if (path.contains("blank.html")) {
            return reader.F1;
        }
        if (path.contains("fixedPages.html")) {
            return reader.R1;
        }
        if (path.contains("jumpPages.html")) {
            return reader.S1;
        }
        if (path.contains("fixedScript.js")) {
            // The paging script is followed by reader.E0 when that field is set.
            String script = PagingScripts.loadScript();
            if (reader.E0 != null) {
                script = script + reader.E0;
            }
            return script;
        }
        // CSS paths get a fixed placeholder string only while reader.i2() is false; otherwise they
        // fall through to the empty string.
        if (path.contains(".css") && !reader.i2()) {
            return " Adobe ";
        }
        return "";
    }

    @Override
    public boolean hasItem(String path) {
        return false;
    }

    @Override
    public void setBasePath(String path) {
        // Any path containing "-normal" is ignored before any other check runs.
        if (path.contains("-normal")) {
            return;
        }
        if (path.contains("pubtree")) {
            ae.d0(reader, "Namo Book is Detected. !!!!");
        }
        if (path.contains("vp_style")) {
            ae.d0(reader, "Viewport book is Detected. !!!!");
        }

        // Any path containing "xhtml" or "html" also contains "htm", so this test is true exactly
        // when the path contains "htm".
        if (path.contains("xhtml") || path.contains("html") || path.contains("htm")) {
            if (!ae.p1(reader, path)) {
                reader.p1 = ae.z1(reader, path);
                // -10 marks a page that could not be resolved
                if (reader.p1 != -10) {
                    ae.a2(reader).postDelayed(ae.g2(reader), 1L);
                }
            }
        }
    }

}
