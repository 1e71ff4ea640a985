/*
 * Hosts the bookstore web page in an X5 WebView and ties it to two bound services, one for
 * first-time book downloads and one for patch updates. Broadcast intents from the page or
 * elsewhere in the app reach DownloadReceiver, which starts, pauses, cancels or refreshes books.
 * Progress comes back through the two listener objects. Each state change is sent to the page as a
 * URL-encoded Book JSON, and most are also written to BookDao and UserBookDao. The state strings
 * used are "0" (reset or rejected), "1" (pending), "2" (running), "3" (paused or failed), "6"
 * (unzipping), "7" (unzip failed) and "8" (done).
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.log.AppLog;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.synorix.nationalmedicalPhone.Manifest;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Book;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.db.dao.BookDao;
import com.synorix.nationalmedicalPhone.db.dao.UserBookDao;
import com.synorix.nationalmedicalPhone.service.BookDownloadService;
import com.synorix.nationalmedicalPhone.service.BookUpdateService;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import androidx.annotation.NonNull;

import app.entity.UserBook;
import bridge.JsBridge;
import app.database.AppDatabase;
import com.liulishuo.filedownloader.DownloadTask;

import app.common.BookServiceApi;
import app.common.BookShelfHandler;
import app.common.FileUtils;
import app.common.PreferenceHelper;
import app.common.ProcessUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书店页面：加载书店网页，并处理书籍下载、更新的广播和状态回传
 */
public class BookStoreActivity extends BaseActivity {
    /**
     * Set to this in onCreate and used as the Context for toasts, services, broadcasts and
     * preferences in the inner classes.
     */
    public BookStoreActivity activity;

    /**
     * Set by loadStoreUrl and loaded again by StoreWebViewClient.onReceivedError.
     */
    public String storeUrl;
    /**
     * ISBN of the last book that reported download progress; it is used only to log once when a
     * different book starts sending progress.
     */
    public String currentIsbn;

    /**
     * Stays null until onServiceConnected runs after bindDownloadService, so every use checks it
     * for null first.
     */
    public BookDownloadService downloadService;
    public ServiceConnection downloadConnection;

    /**
     * Stays null until the update service connects; it is null-checked at each use, like
     * downloadService.
     */
    public BookUpdateService updateService;
    public ServiceConnection updateConnection;

    public BookDao bookDao;
    public UserBookDao userBookDao;

    /**
     * Created in initServicesAndDao; it serializes Book objects both for the page messages and for
     * parsing the broadcast "book" extras.
     */
    public Gson gson;

    /**
     * Registered in registerActionReceiver and unregistered in onDestroy.
     */
    public DownloadReceiver downloadReceiver;

    /**
     * Receives first-download events from BookDownloadService; each DownloadTask carries its Book
     * as the default tag. Database writes go through persistDownloadStateAsync, while page updates
     * go through sendBookState on the callback thread.
     */
    public BookDownloadService.DownloadListener downloadListener = new BookDownloadService.DownloadListener() {
        @Override
        public void onPending(DownloadTask task, int soFarBytes, int totalBytes) {
            AppLog.d("开始进入等待下载。。。");
            Book book = (Book) task.getTag();
            // Only the database is updated for the pending state; the page is not told here.
            persistDownloadStateAsync(book, task, "1");
        }

        @Override
        public void onStarted(DownloadTask task) {
            Book book = (Book) task.getTag();
            persistDownloadStateAsync(book, task, "2");
        }

        @Override
        public void onConnected(DownloadTask task) {

        }

        @Override
        public void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
            Book book = (Book) task.getTag();
            AppLog.e("soFarBytes-----" + soFarBytes);
            // Compares the incoming book's ISBN to the last one seen, so the log line prints once
            // each time progress switches to a different book.
            if (!book.getIsbn().equals(currentIsbn)) {
                currentIsbn = book.getIsbn();
                AppLog.d("开始下载了。。。");
            }

            // Progress reaches the page only while the service still holds a task under this ISBN,
            // so late progress from a task that has left the map is dropped. Progress is never
            // written to the database; only the pending, started, paused, error and complete
            // states are.
            if (downloadService != null && downloadService.getDownloadTasks() != null && downloadService.getDownloadTasks().containsKey(book.getIsbn())) {
                sendBookState(book, task, "2");
            }
        }

        @Override
        public void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
            AppLog.d("进入暂停下载");
            Book book = (Book) task.getTag();
            // Reads an int stored on the task under tag key 100; when the tag is absent it counts
            // as 0.
            Object tag = task.getTag(100);
            int code = tag != null ? (int) tag : 0;
            // Any code other than 200, including the default 0, saves state "3" and broadcasts it.
            // A pause whose code is exactly 200 leaves both the database and the broadcast
            // untouched.
            if (code != HttpURLConnection.HTTP_OK) {
                persistDownloadStateAsync(book, task, "3");
                BookShelfHandler.sendStateBroadcast(activity, book.getIsbn(), "3");
            }
        }

        @Override
        public void onCompleted(DownloadTask task) {
            AppLog.d("下载完成，成功");
            AppLog.d(task.getUrl());
            AppLog.d(task.getPath());
            AppLog.d(task.getFilename());

            Book book = (Book) task.getTag();
            // Books whose textbook field is "0" are neither saved nor sent to the page as "8"
            // here; in this listener only onUnzipComplete writes "8" for them.
            if (TextUtils.equals("0", book.getTextbook())) {
            } else {
                sendBookState(book, task, "8");
                persistDownloadStateAsync(book, task, "8");
            }
            // The "8" broadcast and the order-status request go out for every completed book,
            // whatever its textbook value.
            BookShelfHandler.sendStateBroadcast(activity, book.getIsbn(), "8");
            BookServiceApi.getBookOrderStatus(MyApplication.getUser(), book.getIsbn(), null);
        }

        @Override
        public void onError(DownloadTask task, Throwable throwable) {
            // Only the out-of-space case shows a toast. Every error, whatever its type, then marks
            // the book "3" in the database, the page and the broadcast.
            if (throwable instanceof FileDownloadOutOfSpaceException) {
                Toast.makeText(activity, R.string.download_out_of_space, Toast.LENGTH_SHORT).show();
            } else if (throwable instanceof UnknownHostException) {
            } else if (throwable instanceof FileDownloadHttpException) {

            }

            if (null != throwable) {
                throwable.printStackTrace();
            }

            Book book = (Book) task.getTag();
            persistDownloadStateAsync(book, task, "3");
            sendBookState(book, task, "3");
            BookShelfHandler.sendStateBroadcast(activity, book.getIsbn(), "3");
        }

        @Override
        public void onRetry(Book book, int soFarBytes, int totalBytes) {

        }

        @Override
        public void onUnzipStart(Book book) {
            AppLog.e("开始解压");
            // The unzip events update the database synchronously on the calling thread, not
            // through STATE_WRITER.
            book.setDownloadState("6");
            bookDao.update(book);
            saveBookState(book, "6");
        }

        @Override
        public void onUnzipFailed(Book book) {
            AppLog.e("解压失败");

            // new Handler() binds to the calling thread's Looper, so the state change and the zip
            // deletion run later on that same thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    book.setDownloadState("7");
                    bookDao.update(book);
                    saveBookState(book, "7");
                    // The archive removed is the file named by
                    // ProcessUtil.getFileName(book.getPath()) inside the book's download
                    // directory.
                    String fileName = ProcessUtil.getFileName(book.getPath());
                    File zipFile = new File(book.getDownloadPath() + File.separator + fileName);
                    FileUtils.deleteFile(zipFile);
                }
            });
        }

        @Override
        public void onUnzipComplete(Book book) {
            AppLog.e("解压完成");
            book.setDownloadState("8");
            bookDao.update(book);
            saveBookState(book, "8");

            // Records the book's patch version on the user-book rows once unzipping succeeds, then
            // deletes the downloaded archive.
            BookShelfHandler.updateBookField(userBookDao, book.getIsbn(), book.getPatchVersion());
            String fileName = ProcessUtil.getFileName(book.getPath());
            File zipFile = new File(book.getDownloadPath() + File.separator + fileName);
            FileUtils.deleteFile(zipFile);
        }
    };


    /**
     * Action names that DownloadReceiver registers for; the receiver reads its payload from the
     * "book", "from" and "nonWifi" string extras.
     */
    public static final String START_DOWNLOAD_ACTION =
            "com.synorix.nationalmedicalPhone.startDownloadReceiver";
    public static final String STOP_DOWNLOAD_ACTION =
            "com.synorix.nationalmedicalPhone.stopDownloadReceiver";
    public static final String CANCEL_DOWNLOAD_ACTION =
            "com.synorix.nationalmedicalPhone.cancelDownloadReceiver";
    public static final String DELETE_BOOK_ACTION =
            "com.synorix.nationalmedicalPhone.deleteBookReceiver";
    public static final String REFRESH_BOOKCASE_ACTION =
            "com.synorix.nationalmedicalPhone.refreshBookcaseReceiver";
    public static final String REFRESH_BOOKSHELF_ACTION =
            "com.synorix.nationalmedicalPhone.refreshBookShelfReceiver";
    public static final String REFRESH_OBTAINED_ACTION =
            "com.synorix.nationalmedicalPhone.refreshObtainedReceiver";
    public static final String START_UPDATE_BOOK_ACTION =
            "com.synorix.nationalmedicalPhone.startUpdateBookReceiver";
    public static final String UPDATE_BOOK_STATE_ACTION =
            "com.synorix.nationalmedicalPhone.updateBookStateReceiver";
    public static final String NET_WORK_STATE =
            "com.synorix.nationalmedicalPhone.networkstate";

    /**
     * Builds the title bar and the WebView, loads the store page, registers the receiver, and then
     * binds the services and creates the DAOs and Gson. The handlers in DownloadReceiver read gson
     * and the DAOs, which only initServicesAndDao assigns.
     */
    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        activity = this;

        RelativeLayout rl_main = findViewById(R.id.rl_layout);
        RelativeLayout rl_title = findViewById(R.id.rl_title);
        rl_title.setVisibility(View.VISIBLE);
        TextView tv = findViewById(R.id.tv_title);
        tv.setVisibility(View.VISIBLE);
        tv.setText(activity.getString(R.string.me_bookstore));

        View ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The WebView is created in code and added to rl_layout, not inflated from the layout.
        webView = new com.tencent.smtt.sdk.WebView(activity);

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置出现缩放工具
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false); // 多窗口
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 多媒体

        webView.setWebViewClient(new StoreWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient(webView));
        // Exposes JsBridge to the page's JavaScript under the name "Elf".
        webView.addJavascriptInterface(new JsBridge(activity), "Elf");

        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
        rl_main.addView(webView, -1, -1);

        loadStoreUrl();

        registerActionReceiver();

        initServicesAndDao();

        // A null X5 extension means the X5 core did not load, so the WebView runs without it.
        if (webView.getX5WebViewExtension() == null) {
            Toast.makeText(this, "X5内核没有加载成功，请重试！", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "X5内核加载成功" + webView.getX5WebViewExtension().getQQBrowserVersion(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        // Each service is stopped with stopAll before it is unbound, so no downloads run on after
        // the page that shows them has closed.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        if (downloadConnection != null) {
            if (downloadService != null) {
                downloadService.stopAll();
            }
            // Unbinding is guarded by the connection field because bindDownloadService sets the
            // field just before binding.
            activity.unbindService(downloadConnection);
        }
        if (updateConnection != null) {
            if (updateService != null) {
                updateService.stopAll();
            }
            activity.unbindService(updateConnection);
        }
        if (downloadReceiver != null) {
            activity.unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is forwarded to the page as MsgGoBack instead of finishing the activity. super is
        // not called for this key, so the default back handling is skipped and the page decides
        // where to go.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            appCallWeb("", "MsgGoBack", "");
            AppLog.e("on key ----" + keyCode);
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * The constructor ignores its WebView argument, so this client adds nothing to
     * WebChromeClient's defaults.
     */
    public class CustomWebChromeClient extends WebChromeClient {
        public CustomWebChromeClient(WebView webView) {

        }
    }

    public class StoreWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Pairs with showWaitDialog in loadStoreUrl; the HTTP cache is then cleared after
            // every finished page load.
            super.onPageFinished(view, url);
            // 隐藏加载动画
            activity.hideWaitDialog();
            webView.clearCache(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error the WebView goes back to storeUrl, the store's entry page, not to
            // failingUrl.
            BookStoreActivity.this.loadUrl(storeUrl);
        }
    }

    /**
     * Turns each broadcast action into a service call or a page message. The "book" extra holds a
     * Book JSON for the start, refresh-shelf and refresh-obtained actions, and an ISBN for the
     * stop, cancel and delete actions.
     */
    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String extraString = intent.getStringExtra("book");
            String from = intent.getStringExtra("from");
            String nonWifi = intent.getStringExtra("nonWifi");
            AppLog.d("ACTION = " + intent.getAction());
            AppLog.d("extraString = " + extraString);
            switch (intent.getAction()) {
                case START_DOWNLOAD_ACTION: {
                    startDownloadFromIntent(extraString, from, nonWifi);
                    break;
                }
                case STOP_DOWNLOAD_ACTION: {
                    // A "net_stop" origin pauses every running book flagged for non-Wi-Fi
                    // download; any other origin pauses only the book whose ISBN is given.
                    if (!TextUtils.isEmpty(from) && from.equals("net_stop")) {
                        pauseNonWifiDownloads();
                    } else {
                        stopDownload(extraString);
                    }
                    break;
                }
                case CANCEL_DOWNLOAD_ACTION: {
                    // The cancel action deletes the book's files and resets its state, while the
                    // delete action below only pauses the download.
                    deleteBook(extraString);
                    break;
                }
                case DELETE_BOOK_ACTION: {
                    pauseDownload(extraString);
                    break;
                }
                case REFRESH_BOOKCASE_ACTION: {
                    // The extra must be non-null here. The literal "MsgRefresh" makes the page
                    // refresh and reload, and any other value sends a type "1" refresh.
                    if (extraString.equals("MsgRefresh")) {
                        appCallWeb("MsgRefresh", null);
                        webView.reload();
                    } else {
                        notifyWebRefresh("1");
                    }
                    break;
                }
                case REFRESH_OBTAINED_ACTION: {
                    // With a "from" extra, the book is sent to the page as obtained with its state
                    // reset to "0"; without one, a type "2" refresh is sent.
                    if (from != null) {
                        Book book = gson.fromJson(extraString, Book.class);
                        book.setDownloadState("0");
                        extraString = gson.toJson(book);
                        try {
                            extraString = URLEncoder.encode(extraString, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        appCallWeb("MsgAddToObtainedBook", extraString);
                    } else {
                        notifyWebRefresh("2");
                    }
                    break;
                }
                case NET_WORK_STATE: {
                    appCallWeb("MsgNetworkState", "");
                    break;
                }
                case REFRESH_BOOKSHELF_ACTION: {
                    // Parsing into Book and serializing again keeps only the fields Book declares,
                    // because Gson by default ignores unknown JSON keys.
                    Book book = gson.fromJson(extraString, Book.class);
                    String string = gson.toJson(book);
                    try {
                        string = URLEncoder.encode(string, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    appCallWeb("MsgAddToBookShelf", string);
                    break;
                }
            }
        }
    }

    private void bindDownloadService() {
        // The non-null connection marks a bind already in progress, so repeated calls bind only
        // once.
        if (downloadConnection != null) return;

        Intent bindIntent = new Intent(activity, BookDownloadService.class);
        downloadConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BookDownloadService.DownloadBinder binder = (BookDownloadService.DownloadBinder) service;
                downloadService = binder.getService();
                downloadService.registerListener(downloadListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Flag 0 omits BIND_AUTO_CREATE, so startService runs first to create the service. The
        // service then stays started after unbindService.
        activity.startService(bindIntent);
        activity.bindService(bindIntent, downloadConnection, 0);
    }

    private void bindUpdateService() {
        // Same pattern as bindDownloadService: bind at most once, start the service first, and
        // attach the listener only when the binder arrives.
        if (updateConnection != null) return;

        Intent bindIntent = new Intent(activity, BookUpdateService.class);
        updateConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BookUpdateService.UpdateBinder binder = (BookUpdateService.UpdateBinder) service;
                updateService = binder.getService();
                updateService.registerListener(updateListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        activity.startService(bindIntent);
        activity.bindService(bindIntent, updateConnection, 0);
    }

    /**
     * Receives patch-update events. Apart from onUnzipComplete, which saves the user-book state,
     * it only sends states to the page and never writes BookDao.
     */
    public BookUpdateService.UpdateListener updateListener = new BookUpdateService.UpdateListener() {
        @Override
        public void onPending(DownloadTask task, int soFarBytes, int totalBytes) {
            AppLog.d("更新 开始进入等待下载。。。");
            Book book = (Book) task.getTag();
            sendBookState(book, task, "1");
        }

        @Override
        public void onStarted(DownloadTask task) {

        }

        @Override
        public void onConnected(DownloadTask task) {

        }

        @Override
        public void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
            Book book = (Book) task.getTag();
            // As in the download listener, progress is forwarded only while the update service
            // still tracks this ISBN.
            if (updateService != null && updateService.getUpdateTasks() != null && updateService.getUpdateTasks().containsKey(book.getIsbn())) {
                sendBookState(book, task, "2");
            }
        }

        @Override
        public void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
            AppLog.d("更新 进入暂停下载");
            Book book = (Book) task.getTag();
            sendBookState(book, task, "3");
        }

        // A finished patch download is only logged here; the page hears about it through the unzip
        // callbacks.
        @Override
        public void onCompleted(DownloadTask task) {
            AppLog.d("更新 下载完成，成功");
            AppLog.d(task.getUrl());
            AppLog.d(task.getPath());
            AppLog.d(task.getFilename());
        }

        @Override
        public void onError(DownloadTask task, Throwable throwable) {
            Book book = (Book) task.getTag();
            sendBookState(book, task, "3");
        }

        @Override
        public void onRetry(Book book, int soFarBytes, int totalBytes) {

        }

        @Override
        public void onUnzipStart(Book book) {
            AppLog.e("更新 开始解压");
            // No task is passed, so the byte counts already on the Book are sent unchanged.
            sendBookState(book, null, "6");
        }

        @Override
        public void onUnzipFailed(Book book) {
            AppLog.e("解压失败");
            sendBookState(book, null, "7");
            // The patch archive removed is the file named by
            // ProcessUtil.getFileName(getPatchPath()) inside getDownloadPatchPath().
            String fileName = ProcessUtil.getFileName(book.getPatchPath());
            File zipFile = new File(book.getDownloadPatchPath() + File.separator + fileName);
            FileUtils.deleteFile(zipFile);
        }

        @Override
        public void onUnzipComplete(Book book) {
            AppLog.e("更新 解压完成");
            // Clears the update flag before saving, so the user-book row and the page both receive
            // state "8" with isUpdate "0".
            book.setIsUpdate("0");
            saveBookState(book, "8");

            BookShelfHandler.updateBookField(userBookDao, book.getIsbn(), book.getPatchVersion());
            String fileName = ProcessUtil.getFileName(book.getPatchPath());
            File zipFile = new File(book.getDownloadPatchPath() + File.separator + fileName);
            FileUtils.deleteFile(zipFile);
        }
    };

    /**
     * Cancels whatever is running for the ISBN and removes its files. A book whose user row is
     * already "8" is treated as an update in progress: the patch is cancelled, the page is told
     * "0", and all book files are deleted. Otherwise the download is cancelled, the user row is
     * reset to "0" and only the temp files are deleted.
     */
    private void deleteBook(String isbn) {
        Book book = bookDao.queryBuilder().where(BookDao.Properties.Isbn.eq(isbn)).unique();
        User user = MyApplication.getUser();
        // User-book keys join the user id and the ISBN with a plus sign, for example user 42 and
        // ISBN X give "42+X". MyApplication.getUser() must be non-null.
        String userBookId = user.getId() + "+" + isbn;
        UserBook userBook = userBookDao.queryBuilder().where(UserBookDao.Properties.Id.eq(userBookId)).unique();

        if (userBook != null && "8".equals(userBook.getDownloadState())) {
            if (updateService != null && book != null) {
                updateService.cancelUpdate(book);
            }
            if (book != null) {
                book.setIsUpdate("1");
                sendBookState(book, null, "0");
                // File deletion runs on a plain background thread, so the database and the page
                // already show "0" before the files are gone.
                new Thread() {
                    @Override
                    public void run() {
                        FileUtils.deleteBookFiles(book);
                    }
                }.start();
            }
        } else {
            if (downloadService != null && book != null) {
                downloadService.cancelDownload(book);
            }
            if (book != null && userBook != null) {
                sendBookState(book, null, "0");
                // Keeps the existing buy status and changes only the download state.
                BookShelfHandler.saveUserBook(userBookDao, book, "0", userBook.getBuyStatus());
                new Thread() {
                    @Override
                    public void run() {
                        FileUtils.deleteBookTempFiles(book);
                    }
                }.start();
            }
        }
    }

    /**
     * Pauses the first-time download only; the user-book row, the page and the update service are
     * not touched.
     */
    private void pauseDownload(String isbn) {
        Book book = bookDao.queryBuilder().where(BookDao.Properties.Isbn.eq(isbn)).unique();

        if (book != null) {
            if (downloadService != null) {
                downloadService.pauseDownload(book);
            }
        }
    }

    /**
     * Pauses a book and reports "3" to the page. When the user row is already "8", it is the patch
     * update that is paused, and the database is not written; otherwise the user row is saved as
     * "3" and the download is paused.
     */
    private void stopDownload(String isbn) {
        Book book = bookDao.queryBuilder().where(BookDao.Properties.Isbn.eq(isbn)).unique();
        User user = MyApplication.getUser();
        String userBookId = user.getId() + "+" + isbn;
        UserBook userBook = userBookDao.queryBuilder().where(UserBookDao.Properties.Id.eq(userBookId)).unique();

        if (userBook != null && "8".equals(userBook.getDownloadState())) {
            if (book != null) {
                book.setIsUpdate("1");
                sendBookState(book, null, "3");
            }
            if (book != null && updateService != null) {
                updateService.pauseUpdate(book);
            }
        } else {
            if (book != null && userBook != null) {
                sendBookState(book, null, "3");
                BookShelfHandler.saveUserBook(userBookDao, book, "3", userBook.getBuyStatus());
            }
            if (book != null) {
                if (downloadService != null) {
                    downloadService.pauseDownload(book);
                }
            }
        }
    }

    /**
     * Sends a MsgRefresh carrying a JSON object with a single "type" key. For type "1" the payload
     * is {"type":"1"}, which URL-encodes to %7B%22type%22%3A%221%22%7D.
     */
    private void notifyWebRefresh(String type) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            AppLog.e(object.toString());
            appCallWeb("MsgRefresh", URLEncoder.encode(object.toString(), "utf-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /** Writes the states in the order they come, so a late "2" cannot overwrite an "8". */
    private static final ExecutorService STATE_WRITER = Executors.newSingleThreadExecutor();

    /**
     * One background thread keeps the DB writes off the callback thread. The byte counts are
     * read when the thread runs, not when this is called. State "8" also moves the book to the top
     * of the shelf.
     */
    private void persistDownloadStateAsync(final Book book, final DownloadTask task, final String state) {
        // The executor is static, so every instance of this activity shares the one queue, and the
        // writes keep their submission order across instances.
        STATE_WRITER.execute(new Runnable() {
            @Override
            public void run() {
                // 通过 downloadTask 更新状态
                book.setDownloadState(state);
                book.setTotal(task.getTotalBytes());
                book.setDownloaded(task.getSoFarBytes());
                // 保存下载进度
                bookDao.insertOrReplace(book);
                BookShelfHandler.saveUserBook(userBookDao, book, state, book.getBuyStatus());
                // "8" is the only state that also reorders the shelf.
                if ("8".equals(state)) {
                    BookShelfHandler.moveBookToTop(book.getIsbn());
                }
            }
        });
    }

    /**
     * Mutates the Book passed in: byte counts are copied from the task when one is given, the
     * state is overwritten, and the whole object is sent as URL-encoded JSON under
     * MsgUpdateBookState. The database is not written here.
     */
    private void sendBookState(Book book, DownloadTask task, String state) {
        if (task != null) {
            book.setTotal(task.getTotalBytes());
            book.setDownloaded(task.getSoFarBytes());
        }
        book.setDownloadState(state);
        String result = gson.toJson(book);
        AppLog.e(result);
        try {
            // UTF-8 is always available in Java, so the catch never runs in practice, and the
            // encoded form is always what gets sent.
            result = URLEncoder.encode(result, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        appCallWeb("MsgUpdateBookState", result);
    }

    private void loadStoreUrl() {
        storeUrl = "https://bookstore.example/index.html";
        // The cookie is set before loadUrl so that it goes with the first request for the page.
        setCookie(storeUrl);
        webView.loadUrl(storeUrl);
        // The dialog is hidden again in StoreWebViewClient.onPageFinished.
        activity.showWaitDialog();
    }

    /**
     * Both binds return at once; the service fields are filled in later, on the connection
     * callbacks.
     */
    private void initServicesAndDao() {
        bindDownloadService();
        bindUpdateService();
        bookDao = AppDatabase.getInstance().getBookDao();
        userBookDao = AppDatabase.getInstance().getUserBookDao();
        gson = new Gson();
    }

    private void registerActionReceiver() {
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(START_DOWNLOAD_ACTION);
        intentFilter.addAction(STOP_DOWNLOAD_ACTION);
        intentFilter.addAction(CANCEL_DOWNLOAD_ACTION);
        intentFilter.addAction(DELETE_BOOK_ACTION);
        intentFilter.addAction(REFRESH_BOOKCASE_ACTION);
        intentFilter.addAction(REFRESH_BOOKSHELF_ACTION);
        intentFilter.addAction(REFRESH_OBTAINED_ACTION);
        intentFilter.addAction(START_UPDATE_BOOK_ACTION);
        intentFilter.addAction(NET_WORK_STATE);
        // RECEIVER_NOT_EXPORTED keeps other apps from sending these actions; the flag-taking
        // overload is used from API 33 (TIRAMISU), and below it the signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, intentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Walks the tasks the download service holds and looks up each ISBN's stored Book. Only books
     * whose nonWifi field is exactly "1" are paused and reported to the page as "3"; the database
     * is not written.
     */
    private void pauseNonWifiDownloads() {
        if (downloadService != null) {
            Map<String, DownloadTask> map = downloadService.getDownloadTasks();
            for (Map.Entry<String, DownloadTask> entry : map.entrySet()) {
                String key = entry.getKey();
                Book book = bookDao.queryBuilder().where(BookDao.Properties.Isbn.eq(key)).unique();
                if (book != null && !TextUtils.isEmpty(book.getNonWifi()) && book.getNonWifi().equals("1")) {
                    downloadService.pauseDownload(book);
                    sendBookState(book, null, "3");
                }

            }
        }
    }

    /**
     * Saves the user-book row first and then notifies the page, both with the same state and the
     * book's own buy status.
     */
    private void saveBookState(Book book, String state) {
        BookShelfHandler.saveUserBook(userBookDao, book, state, book.getBuyStatus());
        sendBookState(book, null, state);
    }

    /**
     * Starts a patch update for a book that is already stored. The incoming book supplies only its
     * patch path and nonWifi flag; all other fields come from the stored copy. If no stored book
     * exists, nothing is sent and no update starts.
     */
    private void startPatchUpdate(Book book) {
        // 已存在的书籍标记为更新，并下载补丁
        Book oldBook = bookDao.queryBuilder().where(BookDao.Properties.Isbn.eq(book.getIsbn())).unique();
        if (oldBook != null) {
            oldBook.setIsUpdate("1");
            oldBook.setPatchPath(book.getPatchPath());
            oldBook.setNonWifi(book.getNonWifi());
            // With no patch path, the method returns before anything is saved or sent to the page.
            if (TextUtils.isEmpty(oldBook.getPatchPath())) {
                Toast.makeText(activity, "没有该更新文件下载地址", Toast.LENGTH_SHORT).show();
                return;
            }

            PreferenceHelper prefs = PreferenceHelper.getInstance(activity);
            // The storage index defaults to 1 when no preference is set.
            int position = prefs.getInt("book_storage_position", 1);

            sendBookState(oldBook, null, "1");
            // Only books whose textbook field is "0" get their patch directory set here; for
            // others the stored patch directory is kept.
            if (TextUtils.equals("0", oldBook.getTextbook())) {
                oldBook.setDownloadFile(oldBook.getIsbn());
                oldBook.setDownloadPatchPath(ProcessUtil.getStoragePath(activity, position) + "/book3.0/textbook/patch");
            }
            // Saved before startUpdate so that the stored row already carries the new patch path
            // and the update flag.
            bookDao.insertOrReplace(oldBook);
        }

        if (updateService != null && oldBook != null) {
            updateService.startUpdate(oldBook);
        }
    }

    /**
     * Handles a start request. An already-downloaded textbook ("8" with textbook "0") goes to
     * startPatchUpdate. Otherwise the JSON is stored, the book is reloaded, and it must pass three
     * checks: fewer than 5 active downloads, a non-empty path, and enough space. Each failed check
     * reports "0" to the page. A book whose file is already on disk is marked "8" without
     * downloading again.
     */
    private void startDownloadFromIntent(String extraString, String from, String nonWifi) {
        Book book1 = gson.fromJson(extraString, Book.class);

        User user = MyApplication.getUser();
        String userBookId = user.getId() + "+" + book1.getIsbn();
        UserBook userBook = userBookDao.queryBuilder().where(UserBookDao.Properties.Id.eq(userBookId)).unique();
        // The nonWifi value is set on the loaded UserBook object; this method does not write that
        // object back.
        if (userBook != null) {
            userBook.setNonWifi(nonWifi);
        }
        // The incoming book must have a non-null textbook field here, because equals is called on
        // it.
        if (userBook != null && "8".equals(userBook.getDownloadState()) && book1.getTextbook().equals("0")) {
            startPatchUpdate(book1);
            return;
        }

        // BookShelfHandler.saveBookFromJson returns the ISBN under which the book is then looked
        // up again.
        String newIsbn = BookShelfHandler.saveBookFromJson(extraString, activity, from);

        Book book = bookDao.queryBuilder().where(BookDao.Properties.Isbn.eq(newIsbn)).unique();

        if (book != null) {
            book.setNonWifi(nonWifi);
            bookDao.insertOrReplace(book);
            book.setIsUpdate("0");
            // With 5 downloads already active, a sixth request is refused and reported as "0".
            if (downloadService != null && downloadService.getActiveCount() >= 5) {
                Toast.makeText(activity, "最大支持5本书籍同时下载", Toast.LENGTH_SHORT).show();
                sendBookState(book, null, "0");
                return;
            }
            if (TextUtils.isEmpty(book.getPath())) {
                Toast.makeText(activity, "没有该书籍下载地址", Toast.LENGTH_SHORT).show();
                sendBookState(book, null, "0");
                return;
            }

            PreferenceHelper prefs = PreferenceHelper.getInstance(activity);
            int position = prefs.getInt("book_storage_position", -1);
            // The size field is read as megabytes and tripled, so a size of "100" needs 100 × 1024
            // × 1024 × 3 = 314,572,800 bytes free. A non-numeric size throws
            // NumberFormatException. The storage index defaults to -1 here.
            if (Long.parseLong(book.getSize()) * 1024 * 1024 * 3 > ProcessUtil.getAvailableSpace(activity, position)) {
                Toast.makeText(activity, "内存空间不足", Toast.LENGTH_SHORT).show();
                sendBookState(book, null, "0");
                return;
            }

            // The page and the user row are set to pending before the download directory is
            // chosen.
            sendBookState(book, null, "1");
            BookShelfHandler.saveUserBook(userBookDao, book, "1", "1");
            // Both branches name the file after the ISBN; textbook "0" books go under the hidden
            // ".textbook" directory and all others under "pdf".
            if (TextUtils.equals("0", book.getTextbook())) {
                book.setDownloadFile(book.getIsbn());
                book.setDownloadPath(ProcessUtil.getStoragePath(activity, position) + "/book3.0/.textbook");
            } else {
                book.setDownloadFile(book.getIsbn());
                book.setDownloadPath(ProcessUtil.getStoragePath(activity, position) + "/book3.0/pdf");
            }
            // Looks for any user who already finished this ISBN; if the expected file exists, that
            // copy is reused along with its patch version, and the method returns without
            // downloading.
            List<UserBook> userBooks = userBookDao.queryBuilder().where(UserBookDao.Properties.BIsbn.eq(book.getIsbn())).list();
            for (UserBook userBook1 : userBooks) {
                if (TextUtils.equals(userBook1.getDownloadState(), "8")) {
                    // For example, download path P and ISBN X give the file P/X.
                    String filePath = book.getDownloadPath() + File.separator + book.getDownloadFile();
                    File file = new File(filePath);
                    if (file.exists()) {
                        Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
                        sendBookState(book, null, "8");
                        BookShelfHandler.saveUserBook(userBookDao, book, "8", "1");
                        BookShelfHandler.updateBookField(userBookDao, book.getIsbn(), userBook1.getPatchVersion());
                        return;
                    }
                }
            }
        }
        // Only this path hands the book to the download service; from then on its progress arrives
        // through downloadListener.
        if (downloadService != null && book != null) {
            downloadService.startDownload(book);
        }
    }
}
