/*
 * Searches the text of an open book and checks everything that follows from a search. It opens a
 * book with ReadActivityTest's helpers, goes from the reader's search button through
 * SearchActivity to SearchContentActivity, and types a query there. The result list, the history
 * shown when the box is empty, and the reader page opened from a result are checked in one flow,
 * ending with the words passed to the page's script. A second test checks that an empty query
 * starts nothing and saves nothing.
 */
package com.synorix.nationalmedicalPhone.activity;

import static com.synorix.nationalmedicalPhone.activity.ReadActivityTest.openBook;
import static com.synorix.nationalmedicalPhone.activity.ReadActivityTest.page;
import static com.synorix.nationalmedicalPhone.activity.ReadActivityTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.BookMark;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchContentActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    /** From the reader's search button to the search-in-book screen. */
    private SearchContentActivity openSearch() throws Exception {
        openBook(app);
        app.click(R.id.btnSearch);
        app.waitForScreen(SearchActivity.class);
        app.click(R.id.rlSearch);
        return app.waitForScreen(SearchContentActivity.class);
    }

    /** Types the words and presses the keyboard's search key. */
    private static void search(SearchContentActivity screen, String words) {
        EditText box = screen.findViewById(R.id.etSearch);
        box.setText(words);
        // Calling onEditorAction with the search action takes the same path as the keyboard's
        // search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aSearchListsItsPagesIsKeptAndOpensAResult() throws Exception {
        SearchContentActivity screen = openSearch();
        search(screen, "关节");
        ListView results = screen.findViewById(R.id.lvResult);
        // The results list turns visible once the search is done, so its visibility is what the
        // test waits on.
        assertTrue(app.waitFor(() -> results.getVisibility() == View.VISIBLE));
        // found in the page stored encrypted (ch02/p02/index.html.enc)
        assertEquals(1, results.getAdapter().getCount());
        View first = results.getAdapter().getView(0, null, results);
        assertTrue(AppDriver.texts(first).contains("关节学总论"));
        // an emptied box shows the search history
        ((EditText) screen.findViewById(R.id.etSearch)).setText("");
        ListView history = screen.findViewById(R.id.lvHistorys);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertTrue(AppDriver.texts(history.getAdapter().getView(0, null, history)).contains("关节"));
        // a history entry searches again; a result opens its page with the words marked
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        // Rerunning the search from history must again yield exactly one result.
        assertTrue(app.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1));
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        ReadActivity reader = app.waitForScreen(ReadActivity.class);
        assertTrue(page(reader).contains("关节的基本结构"));
        // the WebView reports the page loaded: the words go to the page's script
        shadowOf(webView(reader)).getWebViewClient().onPageFinished(webView(reader), "about:blank");
        assertEquals("javascript:Cocoa.trigger('search_terms','关节')", shadowOf(webView(reader)).getLastLoadedUrl());
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        SearchContentActivity screen = openSearch();
        // The latest dialog is compared by identity afterwards, so any new dialog, such as a
        // progress one, fails the test.
        Dialog before = ShadowDialog.getLatestDialog();
        search(screen, "");
        // Lets queued work run, so that anything the empty search started would show up before the
        // checks.
        app.settle();
        assertEquals(View.GONE, ((AdapterView<?>) screen.findViewById(R.id.lvResult)).getVisibility());
        assertSame(before, ShadowDialog.getLatestDialog());
        // No BookMark row may be marked as a recent search, so the empty query was not stored.
        assertEquals(0, FinalUtil.getFinalDb(screen).findAllByWhere(BookMark.class, "ZISRECENTSEARCH='1'").size());
        assertTrue(app.current() == screen);
    }
}
