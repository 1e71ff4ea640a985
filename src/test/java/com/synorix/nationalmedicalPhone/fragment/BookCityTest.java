/*
 * Drives the logged-in app through the book store with Robolectric: the store tab, a category's
 * list with paging and the fee filter, the newest list, keyword search, the detail screens, and
 * what an expired login token does on each of these screens. The static helpers openStore,
 * openCategory, clickItem, names and scrollToEnd do the navigation and list reading, and other
 * test classes reuse several of them. Lists fill asynchronously, so an AppDriver wait sits between
 * each tap and the assertion on its result. Every test runs with eleven extra books that are
 * shelved before it and removed after it, and the totals asserted below count them.
 */
package com.synorix.nationalmedicalPhone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.BookDetailActivity;
import com.synorix.nationalmedicalPhone.activity.BookMoreActivity;
import com.synorix.nationalmedicalPhone.activity.BookMoreDetailActivity;
import com.synorix.nationalmedicalPhone.activity.BookSearchActivity;
import com.synorix.nationalmedicalPhone.activity.CategoryActivity;
import com.synorix.nationalmedicalPhone.activity.FilterActivity;
import com.synorix.nationalmedicalPhone.activity.LoginActivity;
import com.synorix.nationalmedicalPhone.activity.PayPointTest;
import com.synorix.nationalmedicalPhone.activity.StartTest;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import server.BookServer;

@RunWith(RobolectricTestRunner.class)
public class BookCityTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own driver and
     * starts on fresh screens.
     */
    private final AppDriver app = new AppDriver();
    /** Eleven free books in 外科学 (under 临床医学), shelved before the seeded ones, so lists have a second page. */
    private List<String> extra;

    @Before
    public void addBooks() {
        // addBooks returns the ids of the books it shelved; the cleanup needs them, and the paging
        // test builds the expected titles "附加图书" + id from them.
        extra = BookServer.addBooks(11, "22", "0");
    }

    @After
    public void removeBooks() {
        // @After runs even when the test fails, so the next test again sees only the seeded books
        // plus its own eleven.
        BookServer.removeBooks(extra);
    }

    /** Logs in and opens the store tab of the main screen, once its lists have arrived. */
    static Activity openStore(AppDriver app) {
        StartTest.logIn(app, "test", "123456");
        // openStore always logs in as the shared account test/123456; callers that need another
        // account log in themselves and then call storeTab.
        return storeTab(app);
    }

    static Activity storeTab(AppDriver app) {
        app.click(R.id.tab_bookcity);
        // The tab loads its lists from the server after the click, so this waits until the seeded
        // title 系统解剖学 appears; returning earlier would give callers a refresh_view that is still
        // empty.
        assertTrue(app.waitFor(() -> {
            View list = app.current().findViewById(R.id.refresh_view);
            return list != null && AppDriver.texts(list).contains("系统解剖学");
        }));
        return app.current();
    }

    static void clickItem(AdapterView<?> list, int position) {
        // Builds the row through the adapter instead of taking an on-screen child, so rows that
        // are not laid out can still be clicked; the position is passed as the id as well.
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, position);
    }

    static List<String> names(ListView list) {
        // The ListView wraps the book adapter in a HeaderViewListAdapter because of its
        // header/footer views, and unwrapping it keeps those rows out of the result so that index
        // i is book i. A list without header or footer views is not wrapped, and this cast would
        // then throw ClassCastException.
        ListAdapter books = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < books.getCount(); i++) {
            // Each row is built fresh with getView(i, null, list) and its tvBookName text is read;
            // an empty adapter gives an empty list.
            names.add(((TextView) books.getView(i, null, list).findViewById(R.id.tvBookName)).getText().toString());
        }
        return names;
    }

    /** The user scrolls to the end of the list and lets go. */
    static void scrollToEnd(ListView list) {
        // Scrolls half the list's height per step until the last item is visible, with a cap of 50
        // steps; a list whose height is still 0 makes no progress, and the cap ends the loop.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static void openCategory(AppDriver app, String name) {
        // Every grid cell whose category label equals name is clicked; if nothing matches, nothing
        // is clicked and the caller's following waitForScreen is what fails.
        AdapterView<?> grid = app.current().findViewById(R.id.gvClassify);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.category)).getText().equals(name)) {
                clickItem(grid, i);
            }
        }
    }

    static void spoilToken() {
        // Deletes every stored User and stores one whose token the store screens do not accept;
        // each anExpiredToken test relies on the next server call sending the app to login. The
        // second argument is passed as it stands.
        FinalUtil.getFinalDb(RuntimeEnvironment.getApplication()).deleteAll(User.class);
        StartTest.storeUser("expired-token", "20991231");
    }

    @Test
    public void storeTabShowsCategoriesNewestAndRecommended() {
        // The multi-line regex below assumes that texts returns the view texts separated by
        // newlines, and (?s) lets each .* cross line breaks.
        String shown = AppDriver.texts(openStore(app).findViewById(R.id.refresh_view));
        // newest first, then the recommended ones
        assertTrue(shown, shown.matches("(?s)基础医学\n临床医学\n.*外科手术图谱\n作者：冯八\n内科学\n主编：孙四\n生理学习题集\n作者：郑七\n"
                + ".*内科学\n主编：孙四\n系统解剖学\n主编：王一\n.*"));
    }

    @Test
    public void aCategoryListsItsBooksAndScrollingLoadsTheNextPage() {
        openStore(app);
        openCategory(app, "临床医学");
        CategoryActivity category = app.waitForScreen(CategoryActivity.class);
        ListView list = category.findViewById(R.id.lvBooks);
        // The first load shows one page of 10 books. The two seeded clinical books come first
        // because the extras were shelved before them.
        assertTrue(app.waitFor(() -> names(list).size() == 10));
        assertEquals(Arrays.asList("外科手术图谱", "内科学"), names(list).subList(0, 2));
        scrollToEnd(list);
        // After scrolling to the end the list holds 13 books: the 2 seeded ones plus the 11
        // extras. Finding the first and the last extra shows the second page was appended, not
        // swapped in.
        assertTrue(app.waitFor(() -> names(list).size() == 13));
        assertTrue(names(list).containsAll(Arrays.asList("附加图书" + extra.get(0), "附加图书" + extra.get(10))));
    }

    @Test
    public void theFilterNarrowsACategoryToFreeOrPaid() {
        openStore(app);
        openCategory(app, "临床医学");
        CategoryActivity category = app.waitForScreen(CategoryActivity.class);
        ListView list = category.findViewById(R.id.lvBooks);
        assertTrue(app.waitFor(() -> names(list).size() == 10));
        // fee is a position in the filter's gvFee grid. Position 2 leaves only the two seeded
        // books and position 1 leaves only the free extras. Both are tried in turn against the
        // same list view, so the second pass also checks that a filter can be changed.
        for (int fee = 2; fee >= 1; fee--) {
            app.click(R.id.tvFilter);
            FilterActivity filter = app.waitForScreen(FilterActivity.class);
            clickItem(filter.findViewById(R.id.gvFee), fee);
            // Tapping tvFilter again, now on the filter screen, confirms the choice and has to
            // finish FilterActivity; the category screen then reloads with the fee applied.
            app.click(R.id.tvFilter);
            assertTrue(filter.isFinishing());
            app.waitForScreen(CategoryActivity.class);
            if (fee == 2) {
                assertTrue(app.waitFor(() -> names(list).equals(Arrays.asList("外科手术图谱", "内科学"))));
            } else {
                // The free filter matches all eleven extras, but only the first page of 10 is
                // loaded, so the test checks the count 10 and that every name is an extra.
                assertTrue(app.waitFor(() -> names(list).size() == 10 && names(list).stream().allMatch(n -> n.startsWith("附加图书"))));
            }
        }
    }

    @Test
    public void moreNewestPagesThrough() {
        openStore(app);
        app.click(R.id.llNew);
        BookMoreActivity more = app.waitForScreen(BookMoreActivity.class);
        // The same BookMoreActivity serves more than one list, and its title shows which list was
        // opened from llNew.
        assertEquals("最新上架", ((TextView) more.findViewById(R.id.tvTitle)).getText().toString());
        ListView list = more.findViewById(R.id.lvBooks);
        assertTrue(app.waitFor(() -> names(list).size() == 10));
        scrollToEnd(list);
        // The second page brings the newest list to 15 books. This total moves if the seeded books
        // or the number of extras change.
        assertTrue(app.waitFor(() -> names(list).size() == 15));
    }

    @Test
    public void searchFindsBooksByKeywordAndRefusesAnEmptyOne() {
        openStore(app);
        // Search is opened from ivSearch on a category screen, so a category is opened first.
        openCategory(app, "基础医学");
        app.click(R.id.ivSearch);
        BookSearchActivity search = app.waitForScreen(BookSearchActivity.class);
        TextView field = search.findViewById(R.id.etSearch);
        // A search action while the field is still empty must not search; after settle the result
        // viewPager is still GONE.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        assertEquals(View.GONE, search.findViewById(R.id.viewPager).getVisibility());
        app.type(R.id.etSearch, "内科");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword 内科 matches exactly one title. A search that has results makes viewPager
        // visible.
        assertTrue(app.waitFor(() -> names(search.findViewById(R.id.lvBooks)).equals(Arrays.asList("内科学"))));
        assertEquals(View.VISIBLE, search.findViewById(R.id.viewPager).getVisibility());
    }

    @Test
    public void detailShowsFieldsAndRecommendedAndOffersBuyOrDownload() {
        // Logs in with a new account through PayPointTest, then calls storeTab rather than
        // openStore, which would log in again as test.
        PayPointTest.logInNewAccount(app, "abc12345");
        storeTab(app);
        app.click(R.id.llBook1);
        BookDetailActivity paid = app.waitForScreen(BookDetailActivity.class);
        // Detail fields arrive after the activity starts, so the test waits for the price line
        // before it reads the screen; reading earlier would match the regexes against a
        // half-filled layout.
        assertTrue(app.waitFor(() -> AppDriver.texts(paid.getWindow().getDecorView()).contains("价格：80阅点")));
        String shown = AppDriver.texts(paid.getWindow().getDecorView());
        assertTrue(shown, shown.matches("(?s).*外科手术图谱\n.*作者：冯八\n.*图书类型：非教材\n.*"));
        // The recommended strip shows each book as a title line followed by an author line.
        assertTrue(shown, shown.matches("(?s).*内科学\n孙四\n生理学习题集\n郑七\n系统解剖学\n王一\n.*"));
        assertEquals("购买", ((TextView) paid.findViewById(R.id.tvBuy)).getText().toString());
        assertFalse(shown, shown.contains("免费下载"));

        // ivDetail opens the fuller detail screen, and ivBack returns to the same detail activity.
        // There, llBook2 in the recommended strip opens a second, free book.
        app.click(R.id.ivDetail);
        BookMoreDetailActivity more = app.waitForScreen(BookMoreDetailActivity.class);
        assertTrue(AppDriver.texts(more.getWindow().getDecorView()).contains("上架时间：2024年04月05日"));
        app.click(R.id.ivBack);

        app.waitForScreen(BookDetailActivity.class);
        app.click(R.id.llBook2);
        BookDetailActivity free = app.waitForScreen(BookDetailActivity.class);
        assertTrue(app.waitFor(() -> AppDriver.texts(free.getWindow().getDecorView()).contains("价格：0阅点")));
        shown = AppDriver.texts(free.getWindow().getDecorView());
        // A free book's screen has a 下载 line and no 购买 anywhere.
        assertTrue(shown, shown.matches("(?s).*生理学习题集\n.*\n下载\n.*") && !shown.contains("购买"));
    }

    /** An expired token on any of the store's screens logs out to the login screen. */
    private void expiredTokenEndsOnLogin(Consumer<AppDriver> route) {
        // route does the login, the token spoiling and the navigation. The only check is that the
        // driver reaches LoginActivity, so each route has to make a server request after
        // spoilToken.
        route.accept(app);
        app.waitForScreen(LoginActivity.class);
    }

    @Test
    public void anExpiredTokenOnTheStoreTabGoesToLogin() {
        // The token is spoiled before the tab is first opened, so the tab's own list request is
        // the one that gets refused.
        expiredTokenEndsOnLogin(a -> { StartTest.logIn(a, "test", "123456"); spoilToken(); a.click(R.id.tab_bookcity); });
    }

    @Test
    public void anExpiredTokenInACategoryGoesToLogin() {
        // The store is loaded with a good token first, so only the category screen's request
        // carries the bad one.
        expiredTokenEndsOnLogin(a -> { openStore(a); spoilToken(); openCategory(a, "基础医学"); });
    }

    @Test
    public void anExpiredTokenInTheMoreListGoesToLogin() {
        // llRecommend opens the more list for the recommended books, whose load carries the
        // spoiled token.
        expiredTokenEndsOnLogin(a -> { openStore(a); spoilToken(); a.click(R.id.llRecommend); });
    }

    @Test
    public void anExpiredTokenOnADetailGoesToLogin() {
        // llBook2 opens a book's detail, whose request is the first one made after the token is
        // spoiled.
        expiredTokenEndsOnLogin(a -> { openStore(a); spoilToken(); a.click(R.id.llBook2); });
    }

    @Test
    public void anExpiredTokenInASearchGoesToLogin() {
        expiredTokenEndsOnLogin(a -> {
            openStore(a);
            openCategory(a, "基础医学");
            // Waits for the category screen before spoiling the token, so the category's own load
            // goes out with the good token and only the search request carries the bad one.
            a.waitForScreen(CategoryActivity.class);
            spoilToken();
            a.click(R.id.ivSearch);
            a.waitForScreen(BookSearchActivity.class);
            a.type(R.id.etSearch, "学");
            ((TextView) a.current().findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        });
    }
}
