/*
 * Robolectric tests of the web store screen and its JavaScript bridge. Each test logs in, opens
 * the store, takes a book's JSON from the store page's HTML, and calls the bridge object
 * registered as Elf with JSON commands. The app answers by loading javascript:Elf.AppCallWeb(...)
 * URLs into the WebView, and the RecordingWebView shadow keeps every loaded URL so lastMessage can
 * decode the latest answer to a command. Outcomes are checked through those answers, the shelf and
 * book tables, and files on external storage. The checks poll with waitFor because downloads and
 * unpacking finish after the bridge call returns.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Book;
import com.synorix.nationalmedicalPhone.db.dao.BookDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.AppDatabase;
import app.entity.UserBook;
import bridge.JsBridge;
import server.BookServer;

/** The other version's web store (BookStoreActivity), started by its intent after a login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookStoreTest.RecordingWebView.class)
public class BookStoreTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    /** The system WebView inside a screen's X5 WebView. */
    static WebView page(BaseActivity screen) {
        // The cast throws a ClassCastException if child 0 is not a platform WebView. The shadow,
        // the bridge object and the loaded URLs all come from that child.
        return (WebView) screen.webView.getChildAt(0);
    }

    /** The page as the WebView gets it: its URL with the cookies the app gave the WebView. */
    static String fetch(String url) throws Exception {
        // This is a real HTTP request from the JVM, so the URL must point at a server that is
        // running during the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Sends the cookies the app stored for this URL, so the server sees the same session as
        // the page.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        // The body is decoded as UTF-8 whatever charset the response declares.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Keeps every address the WebViews load, so the scripts the app runs in a page can be read. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * The list is static and thread-safe because URLs may be added on other threads while the
         * test reads it. It is emptied only by the resetter or explicitly.
         */
        static final List<String> loaded = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The URL is recorded and then handed to ShadowWebView, so getLastLoadedUrl still
            // works.
            loaded.add(url);
            super.loadUrl(url);
        }

        /**
         * Robolectric runs this between tests. It also resets ShadowWebView's own static state.
         */
        @Resetter
        public static void clear() {
            loaded.clear();
            ShadowWebView.reset();
        }
    }

    /** The data (url-decoded) of the last message of this name the app sent to a page with Elf.AppCallWeb(method, data, sid). */
    static String lastMessage(String method) throws Exception {
        // For example, the method MsgUpdateBookState gives the head
        // javascript:Elf.AppCallWeb("MsgUpdateBookState"," and the data then runs up to the next
        // double quote. That only works because the data arrives URL-encoded.
        String head = "javascript:Elf.AppCallWeb(\"" + method + "\",\"";
        String data = null;
        // The whole list is walked and data is overwritten, so the last matching URL wins. The
        // result is null when no URL matches.
        for (String url : RecordingWebView.loaded) {
            if (url.startsWith(head)) {
                // For example, with head ...",", a URL ending in ","%7B%22a%22%3A1%7D","5") gives
                // the substring %7B%22a%22%3A1%7D, which decodes to {"a":1}.
                data = URLDecoder.decode(url.substring(head.length(), url.indexOf('"', head.length())), "utf-8");
            }
        }
        return data;
    }

    /** The book JSON the store page's download button of this book hands to the bridge. */
    static String storeBook(BookStoreActivity store, String isbn) throws Exception {
        String html = fetch(store.storeUrl);
        // The data-book attribute holds HTML-escaped JSON, so quotes appear as &quot;. The pattern
        // captures the whole attribute value that contains this book's isbn entry.
        Matcher m = Pattern.compile("data-book=\"([^\"]*&quot;isbn&quot;:&quot;" + isbn + "&quot;[^\"]*)\"").matcher(html);
        // When nothing matches, the assertion message is the whole page, which shows what the
        // store served.
        assertTrue(html, m.find());
        // &quot; is replaced before &amp;, so an escaped &amp;quot; ends up as the text &quot;
        // rather than a quote.
        return m.group(1).replace("&quot;", "\"").replace("&amp;", "&");
    }

    /** The download state the app last sent to the page, or null (the unzip states are sent from the main thread). */
    static String pageState() {
        // Checked exceptions are rethrown unchecked, so callers, the waitFor lambdas among them,
        // need no throws clause.
        try {
            String data = lastMessage("MsgUpdateBookState");
            // The result is null until the app has sent any MsgUpdateBookState; after that it is
            // the downloadState of the latest one.
            return data == null ? null : new JSONObject(data).getString("downloadState");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's shelf record's download state of a book, or null. */
    static String shelfState(String isbn) {
        // Shelf records are keyed as user id, '+', isbn; for example, user 7 and isbn 10003 give
        // the key 7+10003.
        UserBook shelf = AppDatabase.getInstance().getUserBookDao().load(MyApplication.getUser().getId() + "+" + isbn);
        return shelf == null ? null : shelf.getDownloadState();
    }

    @Test
    public void aFreeStoreBookIsDownloadedThroughTheBridgeAndItsStateGoesBackToThePage() throws Exception {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        BookStoreActivity store = (BookStoreActivity) app.launch(new Intent(main, BookStoreActivity.class));
        WebView web = page(store);
        // Right after launch, the last URL loaded is the store page itself, before any bridge
        // reply.
        assertEquals(store.storeUrl, shadowOf(web).getLastLoadedUrl());
        String book = storeBook(store, "10003");

        JsBridge elf = (JsBridge) shadowOf(web).getJavascriptInterface("Elf");
        // Commands are JSON objects with Command, Args and sn. Replies come back later as loaded
        // javascript URLs, hence the wait on the next line.
        elf.webCallApp("{\"Command\":\"GetAPPVersion\",\"Args\":\"\",\"sn\":\"1\"}");
        assertTrue(app.waitFor(() -> RecordingWebView.loaded.stream().anyMatch(u -> u.contains("GetAPPVersion"))));
        // The reply's serviceResult is itself a JSON string, so it is parsed a second time to
        // reach result.
        JSONObject user = new JSONObject(new JSONObject(lastMessage("GetAPPVersion")).getString("serviceResult")).getJSONObject("result");
        assertEquals("test", user.getString("accessKey"));
        assertEquals("0", user.getString("touristsState"));

        // Args.book is the object taken from the store page, spliced unquoted into the command
        // JSON.
        elf.webCallApp("{\"Command\":\"CmdDownloadBook\",\"Args\":{\"book\":" + book + "},\"sn\":\"2\"}");

        // the shelf record can be written before the page hears of the finish
        assertTrue(app.waitFor(() -> "8".equals(shelfState("10003")) && "8".equals(pageState())));
        // unique() expects exactly one book row for this ISBN.
        Book saved = AppDatabase.getInstance().getBookDao().queryBuilder().where(BookDao.Properties.Isbn.eq("10003")).unique();
        assertEquals("8", saved.getDownloadState());
        // The downloaded file must exist under the saved path and name, and must not be empty.
        assertTrue(new File(saved.getDownloadPath(), saved.getDownloadFile()).length() > 0);
    }

    @Test
    public void aDownloadTheServerRefusesEndsPausedAndCancellingResetsIt() throws Exception {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        BookStoreActivity store = (BookStoreActivity) app.launch(new Intent(main, BookStoreActivity.class));
        String book = storeBook(store, "10003");
        // The book JSON is read first, then the server is restarted before the download command.
        // The test expects the download to end at state 3 rather than finish.
        BookServer.stop();
        BookServer.start();
        JsBridge elf = (JsBridge) shadowOf(page(store)).getJavascriptInterface("Elf");
        // This command has no sn; the reply is still found by its command name.
        elf.webCallApp("{\"Command\":\"CmdDownloadBook\",\"Args\":{\"book\":" + book + "}}");
        assertTrue(app.waitFor(() -> "3".equals(shelfState("10003"))));
        assertEquals("3", new JSONObject(lastMessage("MsgUpdateBookState")).getString("downloadState"));

        // Cancelling takes only the isbn. It must bring both the shelf record and the page's state
        // back to 0.
        elf.webCallApp("{\"Command\":\"CmdCancelDownload\",\"Args\":{\"isbn\":\"10003\"}}");
        assertTrue(app.waitFor(() -> "0".equals(shelfState("10003"))));
        assertEquals("0", new JSONObject(lastMessage("MsgUpdateBookState")).getString("downloadState"));
    }

    @Test
    public void aFreeTextbookIsDownloadedAndUnpackedIntoItsFolder() throws Exception {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        BookStoreActivity store = (BookStoreActivity) app.launch(new Intent(main, BookStoreActivity.class));
        JsBridge elf = (JsBridge) shadowOf(page(store)).getJavascriptInterface("Elf");
        elf.webCallApp("{\"Command\":\"CmdDownloadBook\",\"Args\":{\"book\":" + storeBook(store, "10001") + "}}");
        assertTrue(app.waitFor(() -> "8".equals(pageState())));
        Book saved = AppDatabase.getInstance().getBookDao().queryBuilder().where(BookDao.Properties.Isbn.eq("10001")).unique();
        File dir = new File(saved.getDownloadPath(), saved.getDownloadFile());
        // Book 10001 is unpacked into a folder named by getDownloadFile, which must hold a
        // non-empty store.db and a bookinfo.plist.
        assertTrue(new File(dir, "store.db").length() > 0);
        assertTrue(new File(dir, "bookinfo.plist").isFile());
        // The package may be deleted only after the page has heard state 8, so its removal is
        // polled as well.
        assertTrue(app.waitFor(() -> !new File(saved.getDownloadPath(), "10001.zip").exists()));
    }

    @Test
    public void aTextbookThatCannotBeUnpackedEndsAsUnzipFailedAndItsPackageIsRemoved() throws Exception {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        BookStoreActivity store = (BookStoreActivity) app.launch(new Intent(main, BookStoreActivity.class));
        // A plain file at the textbook folder's path leaves no room for the folder, so unpacking
        // cannot succeed.
        File blocker = new File(Environment.getExternalStorageDirectory(), "book3.0/.textbook/10001");
        // mkdirs returns false when the parent already exists, so this line needs external storage
        // that is empty at the start of the test.
        assertTrue(blocker.getParentFile().mkdirs() && blocker.createNewFile());
        JsBridge elf = (JsBridge) shadowOf(page(store)).getJavascriptInterface("Elf");
        elf.webCallApp("{\"Command\":\"CmdDownloadBook\",\"Args\":{\"book\":" + storeBook(store, "10001") + "}}");
        // State 7 reaches the page when unpacking fails. The downloaded package must still be
        // removed afterwards.
        assertTrue(app.waitFor(() -> "7".equals(pageState())));
        assertTrue(app.waitFor(() -> !new File(blocker.getParentFile(), "10001.zip").exists()));
    }

    @Test
    public void theBridgeGetsThePurchaseStateTheBoughtBooksTheShelfAndAChaptersText() throws Exception {
        // nanoTime gives a new account on each run, so it owns exactly the two books bought on the
        // next line.
        String account = "b" + System.nanoTime() + "@mail.example";
        BookServer.buy(account, "123456", "10002", "10004");
        MainActivity main = StartTest.logIn(app, account, "123456");
        BookStoreActivity store = (BookStoreActivity) app.launch(new Intent(main, BookStoreActivity.class));
        JsBridge elf = (JsBridge) shadowOf(page(store)).getJavascriptInterface("Elf");
        elf.webCallApp("{\"Command\":\"GetIsPurchasedBook\",\"Args\":{\"isbn\":\"10002\"}}");
        elf.webCallApp("{\"Command\":\"GetPurchasedBookList\",\"Args\":{\"page\":\"1\",\"size\":\"10\"}}");
        elf.webCallApp("{\"Command\":\"GetBookShelfList\"}");
        elf.webCallApp("{\"Command\":\"GetBookChapter\",\"Args\":{\"sectionId\":\"10002/ch01\"}}");
        // All four queries are sent before waiting. The wait counts the replies whose command
        // starts with Get, and these four are the only ones in this test.
        assertTrue(app.waitFor(() -> RecordingWebView.loaded.stream().filter(u -> u.startsWith("javascript:Elf.AppCallWeb(\"Get")).count() == 4));
        JSONObject bought = new JSONObject(new JSONObject(lastMessage("GetIsPurchasedBook")).getString("serviceResult"));
        assertEquals("1", bought.getJSONObject("result").getString("buyStatus"));
        JSONArray boughtBooks = new JSONObject(new JSONObject(lastMessage("GetPurchasedBookList")).getString("serviceResult"))
                .getJSONObject("result").getJSONArray("books");
        assertEquals(2, boughtBooks.length());
        // The bought books are expected in the order they were bought, 10002 then 10004.
        assertEquals("10004", boughtBooks.getJSONObject(1).getString("isbn"));
        JSONObject shelf = new JSONObject(new JSONObject(lastMessage("GetBookShelfList")).getString("serviceResult"));
        assertEquals("10002", shelf.getJSONObject("result").getJSONArray("books").getJSONObject(0).getString("isbn"));
        // Unlike the other replies, GetBookChapter's serviceResult is a JSON object rather than a
        // string, so it is read with getJSONObject.
        JSONArray chapter = new JSONObject(lastMessage("GetBookChapter")).getJSONObject("serviceResult").getJSONObject("result")
                .getJSONArray("paragraphs");
        assertEquals(2, chapter.length());
        assertTrue(chapter.getJSONObject(1).getString("content").contains("支气管哮喘"));
    }

    @Test
    public void aDownloadedTextbookIsUpdatedFromThePageWithItsPatch() throws Exception {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        BookStoreActivity store = (BookStoreActivity) app.launch(new Intent(main, BookStoreActivity.class));
        JsBridge elf = (JsBridge) shadowOf(page(store)).getJavascriptInterface("Elf");
        elf.webCallApp("{\"Command\":\"CmdDownloadBook\",\"Args\":{\"book\":" + storeBook(store, "10001") + "}}");
        assertTrue(app.waitFor(() -> "8".equals(shelfState("10001"))));
        // After the book is on the shelf at state 8, a patch for 10001 is published. Requesting
        // the same book again then applies the patch to the unpacked folder.
        BookServer.publishPatch("10001_201901010000", true);
        try {
            // Clearing the recorded URLs keeps pageState from seeing the state 8 left by the first
            // download.
            RecordingWebView.loaded.clear();
            elf.webCallApp("{\"Command\":\"CmdDownloadBook\",\"Args\":{\"book\":" + storeBook(store, "10001") + "}}");
            assertTrue(app.waitFor(() -> "8".equals(pageState())));
            Book saved = AppDatabase.getInstance().getBookDao().queryBuilder().where(BookDao.Properties.Isbn.eq("10001")).unique();
            File page = new File(saved.getDownloadPath(), "10001/ch01/p01/index.html");
            assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("2019 年修订"));
        } finally {
            // The patch is withdrawn in finally, so later tests get the unpatched book even when
            // an assertion fails.
            BookServer.publishPatch("10001_201901010000", false);
        }
    }
}
