/*
 * Exercises the bookshelf tab with Robolectric. The tests cover downloading a free book from its
 * detail, pausing and resuming a download, installing packages copied into book/imed on external
 * storage, deleting a book with and without another account holding it, a drag reorder that
 * survives a restart, an expired borrow, and opening a book's reader. Helpers read the shelf
 * straight from the grid adapter's ZbundBean items, find the install popup among the window
 * manager's views, and create borrowing accounts on the server. Files under external storage are
 * checked directly to prove what was installed, kept or removed. Each test ends with a short wait
 * so its background work finishes before the next test starts.
 */
package com.synorix.nationalmedicalPhone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.BookDetailActivity;
import com.synorix.nationalmedicalPhone.activity.MainActivity;
import com.synorix.nationalmedicalPhone.activity.PdfReaderActivity;
import com.synorix.nationalmedicalPhone.activity.ReadActivity;
import com.synorix.nationalmedicalPhone.activity.SpaceImageDetailActivity;
import com.synorix.nationalmedicalPhone.activity.StartTest;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.view.DynamicGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BookServer;

@RunWith(RobolectricTestRunner.class)
public class BookcaseTest {

    private final AppDriver app = new AppDriver();

    /** Lets the shelf's background work (borrow status, uploads) end inside the test that started it. */
    @After
    public void settle() {
        // The condition only becomes true after 1500 ms, so waitFor spans that much time and its
        // result is ignored; the shelf's background tasks get that long before the next test
        // starts.
        long end = System.currentTimeMillis() + 1500;
        app.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * An out time that has already passed; a book borrowed until then shows state 6 on the shelf
     * and does not open.
     */
    static final String EXPIRED = "20231231235959";
    static final String RUNNING = "20991231235959";

    /** A fresh account (password 123456) that borrowed the books from 2023-12-01 until the out time. */
    static String borrower(String outTime, String... bookIds) {
        // System.nanoTime makes each account name distinct, so borrowers from different tests
        // never share server records.
        String account = "b" + System.nanoTime() + "@mail.example";
        for (String id : bookIds) {
            // Lends each id once, all with the same start time; the password has to match the one
            // installFromImed logs in with.
            BookServer.lend(account, "123456", id, "20231201000000", outTime);
        }
        return account;
    }

    /** Opens a free book of the store from its slot and taps 免费下载 once its detail and cover have loaded; the button. */
    static TextView freeDownload(AppDriver app, int slot) {
        app.click(slot);
        BookDetailActivity detail = app.waitForScreen(BookDetailActivity.class);
        // Waits for the price line and then for the cover to be something other than the
        // bok_load_bg drawable before tapping. The cover check relies on Robolectric recording
        // which resource a drawable was created from.
        assertTrue(app.waitFor(() -> AppDriver.texts(detail.getWindow().getDecorView()).contains("价格：0阅点")));
        ImageView cover = detail.findViewById(R.id.ivBookPic);
        assertTrue(app.waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.bok_load_bg));
        TextView button = detail.findViewById(R.id.tvFreeDown);
        assertEquals("免费下载", button.getText().toString());
        app.click(R.id.tvFreeDown);
        // The button is returned so that callers can watch its label change while the download
        // runs.
        return button;
    }

    static File sd(String path) {
        // Resolves a path under Robolectric's external storage directory, where the app keeps
        // book/imed and book/bundles.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** The user copies a book package into <SD>/book/imed. */
    static void dropIntoImed(String bookId, String s9id) {
        File file = sd("book/imed/" + s9id);
        // The parent directories are created first so the copy works on a fresh storage directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(BookServer.bookPackage(bookId));
        } catch (IOException e) {
            // An IOException becomes an AssertionError, so the test fails at the copy rather than
            // later at the install.
            throw new AssertionError(e);
        }
    }

    static List<ZbundBean> shelf(Activity main) {
        GridView grid = main.findViewById(R.id.bookGridView);
        List<ZbundBean> books = new ArrayList<>();
        // While the grid has no adapter yet, the loop stops at once and returns an empty list
        // instead of throwing NullPointerException.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            books.add((ZbundBean) grid.getAdapter().getItem(i));
        }
        return books;
    }

    /** Each book on the shelf as "id:state". */
    static String states(Activity main) {
        StringBuilder sb = new StringBuilder();
        for (ZbundBean b : shelf(main)) {
            // Entries are separated by single spaces with none in front, for example
            // "10001.med.enc:0 10003.pdf.enc:0"; an empty shelf gives "", which the delete tests
            // compare against.
            sb.append(sb.length() == 0 ? "" : " ").append(b.getZS9ID()).append(':').append(b.getZDOWNLOADSTATE());
        }
        return sb.toString();
    }

    /** A view of the install popup the main screen shows. */
    static View popup(Activity main, int id) {
        // The popup is looked up among every root view the shadow window manager tracks, not in
        // the activity's own view tree. Only a shown root counts, so a popup that is still
        // attached but no longer shown gives null.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        for (View root : windows.getViews()) {
            View v = root.findViewById(id);
            if (v != null && root.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** Logs in with packages waiting in imed and installs them from the offer. */
    static MainActivity installFromImed(AppDriver app, String account) {
        MainActivity main = StartTest.logIn(app, account, "123456");
        // Waits for the offer and accepts it, then waits until imed is gone or empty, which is
        // when every waiting package has been taken.
        assertTrue(app.waitFor(() -> popup(main, R.id.tvInstall) != null));
        popup(main, R.id.tvInstall).performClick();
        assertTrue(app.waitFor(() -> !sd("book/imed").exists() || sd("book/imed").list().length == 0));
        return main;
    }

    /** Taps the cell of the book on the shelf. */
    static void tap(Activity main, String s9id) {
        GridView grid = main.findViewById(R.id.bookGridView);
        // Clicks every cell whose ZbundBean has this id; an id that is not on the shelf clicks
        // nothing.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (s9id.equals(((ZbundBean) grid.getAdapter().getItem(i)).getZS9ID())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
    }

    /** Follows the shelf to the cover zoom and returns the reader screen it starts (not followed: another issue's). */
    static Intent readerStarted(AppDriver app, Activity shelf) {
        // The shelf first starts SpaceImageDetailActivity. Launching that intent and waiting for
        // the activity to finish by itself yields the reader intent it started, which is returned
        // without being launched.
        Intent zoom = shadowOf(shelf).getNextStartedActivity();
        assertEquals(SpaceImageDetailActivity.class.getName(), zoom.getComponent().getClassName());
        Activity space = app.launch(zoom);
        assertTrue(app.waitFor(space::isFinishing));
        return shadowOf(space).getNextStartedActivity();
    }

    /** Answers yes to the delete question for 系统解剖学 and waits for the shelf's answer. */
    static void confirmDelete(AppDriver app) {
        // Matching the exact question text keeps an older dialog from counting. The test then
        // waits for the 删除成功 toast, which shows once the shelf has finished deleting.
        assertTrue(app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "确定删除《系统解剖学》吗？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    static View cell(Activity main, int position, int id) {
        GridView grid = main.findViewById(R.id.bookGridView);
        // Returns a child view of a freshly built cell at position; the tests click these views
        // and then check that the shelf's state changed.
        return grid.getAdapter().getView(position, null, grid).findViewById(id);
    }

    @Test
    public void aFreeBookDownloadedFromItsDetailIsInstalledOnTheShelfAndReportedToTheCloud() {
        BookCityTest.openStore(app);
        TextView button = freeDownload(app, R.id.llBook5);
        // The label turning 打开 marks the end of download and install. bookinfo.plist under
        // bundles/10001, with that folder as the only entry in bundles, shows that the .med.enc
        // package was unpacked into its own folder.
        assertTrue(app.waitFor(() -> "打开".equals(button.getText().toString())));
        assertTrue(button.isClickable());
        assertTrue(sd("book/bundles/10001/bookinfo.plist").isFile());
        assertEquals(Arrays.asList("10001"), Arrays.asList(sd("book/bundles").list()));

        app.click(R.id.ivBack);
        MainActivity main = app.waitForScreen(MainActivity.class);
        app.click(R.id.tab_bookcase);
        // The result of the wait is ignored and assertEquals repeats the check, so a timeout fails
        // with the expected and the actual states in its message.
        app.waitFor(() -> states(main).equals("10001.med.enc:0"));
        assertEquals("10001.med.enc:0", states(main));
        assertEquals("系统解剖学", shelf(main).get(0).getZTITLE());
        app.click(R.id.tab_cloud);
        // The title appearing on the cloud tab's list shows the download was reported to the
        // server.
        assertTrue(app.waitFor(() -> OnlineBookcaseTest.titles(main.findViewById(R.id.lvBooks)).contains("系统解剖学")));
    }

    @Test
    public void aPausedDownloadResumesWhereItStopped() {
        // From here on, whole package responses hang after 512 bytes; the finally block resets
        // this so later tests download normally.
        BookServer.stallPackages(512);
        try {
            StartTest.logIn(app, "student", "123456");
            app.click(R.id.tab_bookcity);
            assertTrue(app.waitFor(() -> AppDriver.texts(app.current().findViewById(R.id.refresh_view)).contains("生理学习题集")));
            freeDownload(app, R.id.llBook3);
            File part = sd("book/bundles/10003.pdf.enc");
            // While the transfer hangs, the part file 10003.pdf.enc holds exactly 512 bytes and
            // the shelf shows state 2.
            assertTrue(app.waitFor(() -> part.length() == 512));
            app.click(R.id.ivBack);
            MainActivity main = app.waitForScreen(MainActivity.class);
            app.waitFor(() -> states(main).equals("10003.pdf.enc:2"));
            assertEquals("10003.pdf.enc:2", states(main));

            // The first tap on the load button pauses the download: the state becomes 3, the cell
            // shows 已暂停, and the part file keeps its 512 bytes instead of being cut back.
            cell(main, 0, R.id.loadbutton).performClick();
            app.waitFor(() -> states(main).equals("10003.pdf.enc:3"));
            assertEquals("10003.pdf.enc:3", states(main));
            assertEquals("已暂停", ((TextView) cell(main, 0, R.id.tvState)).getText().toString());
            assertEquals(512, part.length());

            // the server still hangs on a whole request: only a ranged one can finish
            cell(main, 0, R.id.loadbutton).performClick();
            // After the second tap the state reaches 0, 10003.pdf exists and the part file is
            // gone.
            app.waitFor(() -> states(main).equals("10003.pdf.enc:0"));
            assertEquals("10003.pdf.enc:0", states(main));
            assertTrue(sd("book/bundles/10003.pdf").isFile());
            assertFalse(part.exists());
        } finally {
            BookServer.stallPackages(0);
        }
    }

    @Test
    public void aPackageDroppedIntoImedIsOfferedAndInstalled() {
        dropIntoImed("10001", "10001.med.enc");
        MainActivity main = StartTest.logIn(app, "student", "123456");
        assertTrue(app.waitFor(() -> popup(main, R.id.tvHint) != null));
        // The offer names the package by its file name in imed.
        assertEquals("10001.med.enc", ((TextView) popup(main, R.id.tvHint)).getText().toString());
        popup(main, R.id.tvInstall).performClick();
        // Accepting the offer shows the file name followed by 安装成功. The book then reaches state 0,
        // its files are unpacked into bundles, and imed is left empty.
        assertTrue(app.waitFor(() -> "10001.med.enc安装成功".equals(ShadowToast.getTextOfLatestToast())));
        app.waitFor(() -> states(main).equals("10001.med.enc:0"));
        assertEquals("10001.med.enc:0", states(main));
        assertEquals("系统解剖学", shelf(main).get(0).getZTITLE());
        assertTrue(sd("book/bundles/10001/bookinfo.plist").isFile());
        assertEquals(0, sd("book/imed").list().length);
    }

    @Test
    public void deletingABookInEditModeRemovesItAndItsFiles() {
        dropIntoImed("10001", "10001.med.enc");
        MainActivity main = installFromImed(app, "student");
        app.waitFor(() -> states(main).equals("10001.med.enc:0"));
        assertEquals("10001.med.enc:0", states(main));
        // btn_edit puts the shelf into edit mode, where every cell shows ivDel.
        app.click(R.id.btn_edit);
        assertEquals(View.VISIBLE, cell(main, 0, R.id.ivDel).getVisibility());
        cell(main, 0, R.id.ivDel).performClick();
        confirmDelete(app);
        // Once the delete is confirmed the shelf is empty and the unpacked folder is gone from
        // disk.
        assertEquals("", states(main));
        assertFalse(sd("book/bundles/10001").exists());

        // A second AppDriver starts the app from the beginning; waiting for the restarted grid's
        // adapter before reading keeps an empty, not-yet-loaded grid from passing as an empty
        // shelf.
        AppDriver again = new AppDriver();
        again.start();
        MainActivity restarted = again.waitForScreen(MainActivity.class);
        assertTrue(again.waitFor(() -> ((GridView) restarted.findViewById(R.id.bookGridView)).getAdapter() != null));
        assertEquals("", states(restarted));
    }

    @Test
    public void aBookAnotherAccountOnTheDeviceStillHasKeepsItsFilesWhenDeleted() {
        dropIntoImed("10001", "10001.med.enc");
        MainActivity student = installFromImed(app, "student");
        app.waitFor(() -> states(student).equals("10001.med.enc:0"));
        // Backing out of the main screen and deleting the stored users leaves student's book on
        // disk with nobody logged in, so the second driver's login as test starts from the login
        // screen.
        student.onBackPressed();
        app.current();
        FinalUtil.getFinalDb(RuntimeEnvironment.getApplication()).deleteAll(User.class);

        // The package is copied in again because the first install emptied imed.
        dropIntoImed("10001", "10001.med.enc");
        AppDriver other = new AppDriver();
        MainActivity test = installFromImed(other, "test");
        other.waitFor(() -> states(test).equals("10001.med.enc:0"));
        assertEquals("10001.med.enc:0", states(test));
        other.click(R.id.btn_edit);
        cell(test, 0, R.id.ivDel).performClick();
        confirmDelete(other);
        assertEquals("", states(test));
        // After test deletes the book, test's shelf is empty, but bookinfo.plist is still there
        // because student still has the book.
        assertTrue(sd("book/bundles/10001/bookinfo.plist").isFile());
    }

    @Test
    public void booksReorderedByDragKeepTheirOrderAfterARestart() {
        dropIntoImed("10001", "10001.med.enc");
        dropIntoImed("10003", "10003.pdf.enc");
        MainActivity main = installFromImed(app, "student");
        // The test waits for two laid-out children because the drag below is aimed at their
        // on-screen centres.
        assertTrue(app.waitFor(() -> shelf(main).size() == 2));
        String before = states(main);
        DynamicGridView grid = main.findViewById(R.id.bookGridView);
        assertTrue(app.waitFor(() -> grid.getChildCount() == 2));
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        // The long click puts DynamicGridView into drag mode. The down event on the first cell's
        // centre, the move onto the second cell's centre and the up event then carry out the drop.
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        float x0 = first.getLeft() + first.getWidth() / 2f, y0 = first.getTop() + first.getHeight() / 2f;
        float x1 = second.getLeft() + second.getWidth() / 2f, y1 = second.getTop() + second.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
        // The expected order is the two entries swapped, for example "A:0 B:0" becomes "B:0 A:0".
        String[] swapped = before.split(" ");
        String after = swapped[1] + " " + swapped[0];
        assertEquals(after, states(main));
        // Waits until threadPool1 has no running or queued task, so that its work is done before
        // the app is restarted and the restarted shelf is expected to keep the swapped order.
        app.waitFor(() -> BookcaseFragment.threadPool1.getActiveCount() == 0 && BookcaseFragment.threadPool1.getQueue().isEmpty());

        AppDriver again = new AppDriver();
        again.start();
        MainActivity restarted = again.waitForScreen(MainActivity.class);
        assertTrue(again.waitFor(() -> shelf(restarted).size() == 2));
        assertEquals(after, states(restarted));
    }

    @Test
    public void aBorrowPastItsOutTimeIsMarkedExpiredAndDoesNotOpen() {
        dropIntoImed("10004", "10004.pdf.enc");
        // The book was borrowed until EXPIRED, so after the install the shelf marks it with state
        // 6.
        MainActivity main = installFromImed(app, borrower(EXPIRED, "10004"));
        app.waitFor(() -> states(main).equals("10004.pdf.enc:6"));
        assertEquals("10004.pdf.enc:6", states(main));
        tap(main, "10004.pdf.enc");
        // Tapping the expired book shows 这本书已经过期 and starts no activity at all.
        assertEquals("这本书已经过期", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tappingADownloadedBookOpensItsReaderThroughTheCoverZoom() {
        dropIntoImed("10001", "10001.med.enc");
        dropIntoImed("10003", "10003.pdf.enc");
        MainActivity main = installFromImed(app, "student");
        assertTrue(app.waitFor(() -> shelf(main).size() == 2));

        tap(main, "10001.med.enc");
        Intent reader = readerStarted(app, main);
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        // The .med.enc book opens ReadActivity, and its ZbundBean travels along as the
        // BUNDLEBEANITEM extra.
        assertEquals("10001.med.enc", ((ZbundBean) reader.getSerializableExtra("BUNDLEBEANITEM")).getZS9ID());

        // Waits for the main screen to be current again before tapping the second book.
        app.waitForScreen(MainActivity.class);
        tap(main, "10003.pdf.enc");
        reader = readerStarted(app, main);
        assertEquals(PdfReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The PDF book opens PdfReaderActivity, with the unpacked file's path as the intent data.
        assertEquals(sd("book/bundles/10003.pdf").getPath(), reader.getData().toString());
    }
}
