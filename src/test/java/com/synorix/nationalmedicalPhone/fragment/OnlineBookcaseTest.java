/*
 * Drives the logged-in app through its cloud tab under Robolectric: listing an account's books,
 * searching them, and downloading one onto the local shelf. Each test sets up its account and
 * loans through BookcaseTest.borrower and BookServer.lend before StartTest.logIn, so server state
 * must be in place before login. titles reads the list's book rows, and download waits for a row's
 * tagged state view before tapping it. Both helpers are reused to check results after screens
 * change. The @After pause keeps one test's background work from running into the next.
 */
package com.synorix.nationalmedicalPhone.fragment;

import static com.synorix.nationalmedicalPhone.fragment.BookcaseTest.EXPIRED;
import static com.synorix.nationalmedicalPhone.fragment.BookcaseTest.RUNNING;
import static com.synorix.nationalmedicalPhone.fragment.BookcaseTest.borrower;
import static com.synorix.nationalmedicalPhone.fragment.BookcaseTest.sd;
import static com.synorix.nationalmedicalPhone.fragment.BookcaseTest.states;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.CloudBookSearchActivity;
import com.synorix.nationalmedicalPhone.activity.MainActivity;
import com.synorix.nationalmedicalPhone.activity.StartTest;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BookServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineBookcaseTest {

    private final AppDriver app = new AppDriver();

    /** Lets the shelf's background work (borrow status, uploads) end inside the test that started it. */
    @After
    public void settle() {
        // The condition only turns true once the clock passes end, so waitFor keeps going for
        // about 1500 ms. Its result is ignored because nothing but time is being waited on.
        long end = System.currentTimeMillis() + 1500;
        app.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Returns the titles of the ZbundBean rows in list order. It returns an empty list while the
     * list has no adapter yet, so waitFor can poll it before loading ends. The cast needs the list
     * to hold header or footer views, since ListView wraps its adapter only then. The wrapped
     * adapter is read so headers don't count as rows.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        if (list.getAdapter() != null) {
            ListAdapter books = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < books.getCount(); i++) {
                titles.add(((ZbundBean) books.getItem(i)).getZTITLE());
            }
        }
        return titles;
    }

    /** Opens the cloud tab once the book is listed and taps the download state of its row. */
    static void download(AppDriver app, MainActivity main, String title) {
        app.click(R.id.tab_cloud);
        ListView list = main.findViewById(R.id.lvBooks);
        // Waits for the title and also for its row view tagged "<row>downstate". A title can be
        // listed before that row's views exist. For example, the second book is row 1, with tags
        // "1downstate" and "1text_state".
        assertTrue(app.waitFor(() -> titles(list).contains(title) && list.findViewWithTag(titles(list).indexOf(title) + "downstate") != null));
        int row = titles(list).indexOf(title);
        // The label must still read 下载 before the tap, so a book already downloaded fails here
        // instead of being opened.
        assertEquals("下载", ((TextView) list.findViewWithTag(row + "text_state")).getText().toString());
        list.findViewWithTag(row + "downstate").performClick();
    }

    @Test
    public void theCloudShelfListsTheAccountsBooksAndItsSearchNarrowsThem() {
        // The account comes from borrower with book 10004, and a loan of 10002 is added before
        // login. The shelf must then show exactly both titles, in the asserted order, since equals
        // also rules out extra books.
        String account = borrower(EXPIRED, "10004");
        BookServer.lend(account, "123456", "10002", "20240101000000", RUNNING);
        MainActivity main = StartTest.logIn(app, account, "123456");
        app.click(R.id.tab_cloud);
        assertTrue(app.waitFor(() -> titles(main.findViewById(R.id.lvBooks)).equals(Arrays.asList("内科学", "外科手术图谱"))));

        app.click(R.id.btn_cloud_search);
        CloudBookSearchActivity search = app.waitForScreen(CloudBookSearchActivity.class);
        TextView field = search.findViewById(R.id.cloud_etSearch);
        ListView list = search.findViewById(R.id.lvBooks);
        app.type(R.id.cloud_etSearch, "外科");
        // Typing alone does not search; the IME search action on the field starts it.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(app.waitFor(() -> titles(list).equals(Arrays.asList("外科手术图谱"))));

        app.type(R.id.cloud_etSearch, "解剖");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search_none view is waited for first, so the empty list is not read before the
        // second search returns.
        assertTrue(app.waitFor(() -> search.findViewById(R.id.search_none).getVisibility() == View.VISIBLE));
        assertEquals(Arrays.asList(), titles(list));
    }

    @Test
    public void aBookDownloadedFromTheCloudShelfLandsOnTheLocalShelfAndOpens() {
        MainActivity main = StartTest.logIn(app, borrower(RUNNING, "10002"), "123456");
        download(app, main, "内科学");
        ListView list = main.findViewById(R.id.lvBooks);
        int row = titles(list).indexOf("内科学");
        // row was taken once download returned. The label turning to 打开 marks the download as
        // done, and the plist under book/bundles/10002 shows the bundle reached storage.
        assertTrue(app.waitFor(() -> "打开".equals(((TextView) list.findViewWithTag(row + "text_state")).getText().toString())));
        assertTrue(sd("book/bundles/10002/bookinfo.plist").isFile());

        app.click(R.id.tab_bookcase);
        // a borrow still running: marked as borrowed, and it opens
        app.waitFor(() -> states(main).equals("10002.med.enc:4"));
        // The wait above is not asserted, so a timeout fails here with the actual states string in
        // the message.
        assertEquals("10002.med.enc:4", states(main));
        BookcaseTest.tap(main, "10002.med.enc");
        Intent reader = BookcaseTest.readerStarted(app, main);
        // The reader gets the bean under BUNDLEBEANITEM, and its ZS9ID must be the downloaded
        // file's name.
        assertEquals("10002.med.enc", ((ZbundBean) reader.getSerializableExtra("BUNDLEBEANITEM")).getZS9ID());
    }

    @Test
    public void aPaidBookNotBoughtIsRefusedAndLeavesNothingToOpen() {
        MainActivity main = StartTest.logIn(app, borrower(EXPIRED, "10004"), "123456");
        download(app, main, "外科手术图谱");
        // The refusal is seen through the 下载失败 toast, not through a label change.
        assertTrue(app.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
        app.click(R.id.tab_bookcase);
        // Only the prefix is checked: the book must still be listed on the local shelf, whatever
        // its state number.
        assertTrue(app.waitFor(() -> states(main).startsWith("10004.pdf.enc:")));
        String[] left = sd("book/bundles").list();
        // list() gives null when the folder was never made, which counts as empty here.
        assertEquals(Arrays.asList(), left == null ? Arrays.asList() : Arrays.asList(left));
        BookcaseTest.tap(main, "10004.pdf.enc");
        // Tapping the refused book must start no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
