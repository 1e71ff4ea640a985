/*
 * Tests the book reader and holds the helpers other reader tests share. install copies a package
 * from the test server into the external-storage drop folder and runs MyInstallThread on it
 * inline. openBook logs in, installs book 10001, opens it from the local shelf and closes the
 * first-read help, and loaded waits until the ContentFragment's WebView has been given HTML. tap
 * feeds a URL to the WebView's client as the page would, while pull and clickCatalog drive page
 * turns and the contents list; each then idles the main looper so posted work runs before the test
 * reads page(). The tests cover the contents, page turning, bookmarks, glossary popups, the last
 * read place and a patch upgrade.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.BookMark;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.fragment.BookcaseFragment;
import com.synorix.nationalmedicalPhone.fragment.ContentFragment;
import com.synorix.nationalmedicalPhone.thread.MyInstallThread;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BookServer;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    private final AppDriver app = new AppDriver();

    /** As the shelf installs a package dropped into <SD>/book/imed: the server's package is put there and the install thread run on it. */
    static void install(Context context, String s9id) throws Exception {
        // Uses the token of the first stored User, which logging in saves, as the server's userId;
        // called before login, get(0) throws.
        String token = FinalUtil.getFinalDb(context).findAll(User.class).get(0).getToken();
        File imed = new File(Environment.getExternalStorageDirectory(), "book/imed");
        imed.mkdirs();
        // The sibling book/bundles folder is made as well; bundle() later reads book 10001 from
        // book/bundles/10001.
        new File(imed.getParentFile(), "bundles").mkdirs();
        try (InputStream in = new URL("http://service.example/EBook/bundles/" + s9id + "?userId=" + token).openStream()) {
            Files.copy(in, new File(imed, s9id).toPath());
        }
        ZbundBean book = new ZbundBean();
        book.setZS9ID(s9id);
        // run() is called directly rather than start(), so the install finishes on the test thread
        // before the shelf is read again; the list argument starts empty.
        new MyInstallThread(context, book, new Handler(Looper.getMainLooper()), new ArrayList<ZbundBean>()).run();
    }

    /** Logs in, installs the package and shows the local shelf again so it lists the book. */
    static void installAndShowShelf(AppDriver app, String s9id) throws Exception {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        install(main, s9id);
        showShelf(app);
    }

    /** Goes to the cloud tab and back to the local shelf, which reads its books again. */
    static void showShelf(AppDriver app) {
        // bookGridView is static. Comparing with the previous adapter makes the wait pass only
        // once a new adapter with at least one book has been set.
        Object before = BookcaseFragment.bookGridView.getAdapter();
        app.click(R.id.tab_cloud);
        app.click(R.id.tab_bookcase);
        assertTrue(app.waitFor(() -> BookcaseFragment.bookGridView.getAdapter() != before
                && BookcaseFragment.bookGridView.getAdapter().getCount() > 0));
    }

    /** Taps the first book of the local shelf. */
    static void tapFirstBook(AppDriver app) {
        AdapterView<?> grid = BookcaseFragment.bookGridView;
        // The first cell is built through the adapter, so the click works before the grid is laid
        // out.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
    }

    /** Logs in, installs the book, opens it from the local shelf and closes the reading help a first read shows. */
    public static ReadActivity openBook(AppDriver app) throws Exception {
        installAndShowShelf(app, "10001.med.enc");
        tapFirstBook(app);
        // A first read of the book shows ReadHelpActivity; tapping its guide image closes it and
        // returns to the reader.
        app.waitForScreen(ReadHelpActivity.class);
        app.click(R.id.guideImage);
        return loaded(app);
    }

    /** The reader, once its startup chain has loaded a page. */
    static ReadActivity loaded(AppDriver app) {
        ReadActivity reader = app.waitForScreen(ReadActivity.class);
        // webView is null until the ContentFragment has made its view, so both conditions are
        // checked inside the wait.
        assertTrue(app.waitFor(() -> webView(reader) != null && shadowOf(webView(reader)).getLastLoadDataWithBaseURL() != null));
        return reader;
    }

    static ContentFragment content(ReadActivity reader) {
        return (ContentFragment) reader.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static WebView webView(ReadActivity reader) {
        return content(reader).getWebView();
    }

    /** The HTML of the page shown. */
    static String page(ReadActivity reader) {
        return shadowOf(webView(reader)).getLastLoadDataWithBaseURL().data;
    }

    /** What the WebView does when the page's script (reader.js) or a link goes to url: it asks the page's client. */
    static void tap(WebView view, String url) {
        // Idling the main looper runs whatever the client posted, such as starting a new screen,
        // before the caller waits for it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File bundle() {
        // Book 10001 is unpacked here; the tests build their expected file URLs and paths from
        // this folder.
        return new File(Environment.getExternalStorageDirectory(), "book/bundles/10001");
    }

    /** A finger dragged over the page by dy pixels: pulling up turns to the next page, down to the previous. */
    private static void pull(ReadActivity reader, int dy) {
        View layout = reader.findViewById(R.id.refresh_view);
        // Ten moves of dy/10 each spread the drag over 100 ms. For dy=-800 the finger goes 520,
        // 440 and so on down to -200, and the UP lands at 600+dy. Idling for one second then runs
        // the delayed work the drag posted.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 600 + dy * i / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 600 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void clickCatalog(ExpandableListView catalog, long packed) {
        // getFlatListPosition turns the packed group or child position into the row index the
        // click needs. The view passed is always group 0's view, so only the position tells the
        // handler which row was chosen.
        int flat = catalog.getFlatListPosition(packed);
        catalog.performItemClick(catalog.getExpandableListAdapter().getGroupView(0, false, null, catalog), flat, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingTheBookShowsItsChaptersAndTheFirstPage() throws Exception {
        // an earlier copy of the reader assets stopped after making their folder
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "javascript001").mkdirs());
        ReadActivity reader = openBook(app);
        ExpandableListView catalog = reader.findViewById(R.id.lvCatalog);
        String toc = AppDriver.texts(catalog);
        assertTrue(toc, toc.contains("第一章 绪论") && toc.contains("第二章 运动系统") && toc.contains("解剖学的定义"));
        // The page is loaded through loadDataWithBaseURL with its own folder as the base, so
        // relative links resolve inside ch01/p01.
        assertEquals("file://" + bundle() + "/ch01/p01/", shadowOf(webView(reader)).getLastLoadDataWithBaseURL().baseUrl);
        String html = page(reader);
        assertTrue(html.contains("<dfn data-definition=\"g1\">人体解剖学</dfn>是研究正常人体形态结构的科学"));
        // the reader assets, copied out of the APK, are injected into the page
        File js = new File(reader.getFilesDir(), "javascript001/reader.js");
        assertTrue(html.contains("<script type=\"text/javascript\" src=\"file://" + js + "\"></script>"));
        assertTrue(new String(Files.readAllBytes(js.toPath()), StandardCharsets.UTF_8).contains("window.Cocoa"));
        assertEquals("解剖学的定义", ((TextView) content(reader).getView().findViewById(R.id.tvTitle)).getText().toString());
        // the help button shows the reading help again
        app.click(R.id.btnHelp);
        app.waitForScreen(ReadHelpActivity.class);
    }

    @Test
    public void pagesTurnAcrossChaptersAndTheContentsOpenAnyPage() throws Exception {
        ReadActivity reader = openBook(app);
        // Pulling up 800 pixels turns to the next page, and btnNext then crosses into chapter two.
        // Pulling down returns one page, and btnLast goes back to the first page.
        pull(reader, -800);
        assertTrue(page(reader).contains("掌心向前"));
        app.click(R.id.btnNext);
        assertTrue(page(reader).contains("成人骨共206块"));
        pull(reader, 800);
        assertTrue(page(reader).contains("掌心向前"));
        app.click(R.id.btnLast);
        assertTrue(page(reader).contains("是医学的基础课程"));
        ExpandableListView catalog = reader.findViewById(R.id.lvCatalog);
        // Group 1 opens chapter two's first page; child (1, 1) opens its second page.
        clickCatalog(catalog, ExpandableListView.getPackedPositionForGroup(1));
        assertTrue(page(reader).contains("成人骨共206块"));
        // the second page of chapter two is stored encrypted (index.html.enc)
        clickCatalog(catalog, ExpandableListView.getPackedPositionForChild(1, 1));
        // No plain index.html is written for the encrypted page, yet its text is shown and
        // reader.js is still injected.
        assertFalse(new File(bundle(), "ch02/p02/index.html").exists());
        assertTrue(page(reader).contains("关节的基本结构包括关节面、关节囊和关节腔。"));
        assertTrue(page(reader).contains("javascript001/reader.js"));
    }

    @Test
    public void theMarkTogglesAndTheBookEndsStopTheTurning() throws Exception {
        ReadActivity reader = openBook(app);
        // btnLast on the first page must leave that page shown.
        app.click(R.id.btnLast);
        assertTrue(page(reader).contains("是医学的基础课程"));
        app.click(R.id.btnMark);
        // Two taps add and then remove the mark, leaving the plain icon and no BookMark row with
        // ZISHISTORY '1'.
        app.click(R.id.btnMark);
        assertEquals(R.drawable.yue_ico6, shadowOf(((ImageView) reader.findViewById(R.id.btnMark)).getDrawable()).getCreatedFromResId());
        assertEquals(0, FinalUtil.getFinalDb(reader).findAllByWhere(BookMark.class, "ZISHISTORY='1'").size());
        clickCatalog(reader.findViewById(R.id.lvCatalog), ExpandableListView.getPackedPositionForGroup(1));
        clickCatalog(reader.findViewById(R.id.lvCatalog), ExpandableListView.getPackedPositionForChild(1, 1));
        // Chapter two's second page is the last one, so btnNext must leave it shown.
        app.click(R.id.btnNext);
        assertTrue(page(reader).contains("关节的基本结构"));
    }

    @Test
    public void aGlossaryTermOpensItsExplanation() throws Exception {
        ReadActivity reader = openBook(app);
        // The tapped URL names glossary entry g1, the data-definition id of the page's dfn; its
        // explanation must appear in a showing PopupWindow.
        tap(webView(reader), "x-s9-rpc://definition_should_open//g1");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(AppDriver.texts(popup.getContentView()).contains("研究正常人体各部分的形态、结构、位置和毗邻关系的科学。"));
    }

    @Test
    public void aBookmarkIsListedAndTakesTheReaderBack() throws Exception {
        ReadActivity reader = openBook(app);
        app.click(R.id.btnNext);
        // The mark is set on the second page. After going back a page, SearchActivity's llMark
        // lists it, and choosing it returns the same reader instance to that page with the mark
        // icon lit.
        app.click(R.id.btnMark);
        ImageView mark = reader.findViewById(R.id.btnMark);
        assertEquals(R.drawable.yue_ico6_h, shadowOf(mark.getDrawable()).getCreatedFromResId());
        app.click(R.id.btnLast);
        app.click(R.id.btnSearch);
        app.waitForScreen(SearchActivity.class);
        app.click(R.id.llMark);
        MarkActivity marks = app.waitForScreen(MarkActivity.class);
        AdapterView<?> list = marks.findViewById(R.id.lvMarks);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertTrue(AppDriver.texts(item).contains("解剖学姿势与方位术语"));
        list.performItemClick(item, 0, 0);
        assertEquals(reader, app.waitForScreen(ReadActivity.class));
        assertTrue(page(reader).contains("掌心向前"));
        assertEquals(R.drawable.yue_ico6_h, shadowOf(((ImageView) reader.findViewById(R.id.btnMark)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theLastPlaceIsKeptWhenTheBookIsReopened() throws Exception {
        ReadActivity reader = openBook(app);
        app.click(R.id.btnNext);
        app.click(R.id.btnNext);
        assertTrue(page(reader).contains("成人骨共206块"));
        // tvBack closes the reader. Reopening the book builds a new ReadActivity, which must start
        // at the third page where reading stopped.
        app.click(R.id.tvBack);
        app.waitForScreen(MainActivity.class);
        showShelf(app);
        tapFirstBook(app);
        ReadActivity again = loaded(app);
        assertTrue(again != reader);
        assertTrue(page(again).contains("成人骨共206块"));
    }

    private static final String OFFER = "系统解剖学存在升级补丁是否立即升级？";

    /** The upgrade offers shown so far. */
    private static List<AlertDialog> offers() {
        List<AlertDialog> offers = new ArrayList<>();
        // getShownDialogs lists every dialog shown during the test, so the count only grows.
        // ProgressDialog extends AlertDialog and is left out, and only dialogs whose message
        // equals OFFER count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)
                    && OFFER.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                offers.add((AlertDialog) d);
            }
        }
        return offers;
    }

    @Test
    public void aNewerPatchIsOfferedAndThePatchedPageShowsAfterTheUpgrade() throws Exception {
        // Publishing the patch makes the server offer a newer version of book 10001. The finally
        // block withdraws it, so other tests see the unpatched book.
        BookServer.publishPatch("10001_201901010000", true);
        try {
            ReadActivity reader = openBook(app);
            assertTrue(app.waitFor(() -> offers().size() == 1));
            // Accepting the offer closes the reader and returns to MainActivity. The install then
            // sets the book's ZPUBDATE to the date part of the patch name, 201901010000.
            offers().get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.waitForScreen(MainActivity.class);
            assertTrue(reader.isFinishing() || reader.isDestroyed());
            assertTrue(app.waitFor(() -> {
                ZbundBean book = FinalUtil.getFinalDb(RuntimeEnvironment.getApplication())
                        .findAllByWhere(ZbundBean.class, "ZS9ID='10001.med.enc'").get(0);
                return "201901010000".equals(book.getZPUBDATE());
            }));
            showShelf(app);
            tapFirstBook(app);
            ReadActivity patched = loaded(app);
            assertTrue(page(patched).contains("是医学的基础课程（2019 年修订）。"));
            // the patch now installed is not offered again
            assertFalse(app.waitFor(() -> offers().size() > 1));
        } finally {
            BookServer.publishPatch("10001_201901010000", false);
        }
    }
}
