/*
 * Runs book downloads through DownloadTask and keeps at most one task per isbn in a concurrent
 * map, from startTask until the task completes, fails, is paused or is cancelled. Every task
 * shares one FileDownloadListener, which forwards each stage to the single registered
 * DownloadListener. On completion it asks unzipAfterDownload whether the file is a package to
 * extract on a single background thread into downloadPath/downloadFile. Unzip events come back
 * through a main-looper Handler. Clients bind to get the service through DownloadBinder and must
 * call registerListener to see any callback. Subclasses change behaviour by overriding targetFile
 * or unzipAfterDownload, or by calling startTask with their own URL and file.
 */
package com.synorix.nationalmedicalPhone.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.synorix.nationalmedicalPhone.bean.Book;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.common.ProcessUtil;
import app.log.AppLog;
import com.liulishuo.filedownloader.DownloadTask;

/**
 * 书店书籍下载服务：任务按 isbn 保存，暂停、取消或结束后移出；教材（textbook "0"）下载完成后解压到
 * downloadPath/downloadFile，其他书直接下载为该文件。回调都在主线程
 */
public class BookDownloadService extends Service {

    public interface DownloadListener {
        void onPending(DownloadTask task, int soFarBytes, int totalBytes);

        void onStarted(DownloadTask task);

        void onConnected(DownloadTask task);

        void onProgress(DownloadTask task, int soFarBytes, int totalBytes);

        void onPaused(DownloadTask task, int soFarBytes, int totalBytes);

        void onCompleted(DownloadTask task);

        void onError(DownloadTask task, Throwable throwable);

        void onRetry(Book book, int soFarBytes, int totalBytes);

        void onUnzipStart(Book book);

        void onUnzipFailed(Book book);

        void onUnzipComplete(Book book);
    }

    public class DownloadBinder extends Binder {
        public BookDownloadService getService() {
            return BookDownloadService.this;
        }
    }

    /** 取消的任务带此标记，暂停回调据此不再记为暂停 */
    public static final int TAG_CANCELLED = 100;

    /**
     * Keyed by isbn. A present key is what blocks a second startTask for the same book, and
     * removal on pause, cancel, completion or error frees the key.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * A single thread, so unzips run one at a time in the order they were submitted.
     */
    private final ExecutorService unzipExecutor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only one listener at a time. Every callback checks for null, so events that arrive before
     * registration are dropped.
     */
    private DownloadListener listener;

    private final FileDownloadListener taskListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (listener != null) listener.onPending((DownloadTask) task, soFarBytes, totalBytes);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            if (listener != null) listener.onStarted((DownloadTask) task);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            if (listener != null) listener.onConnected((DownloadTask) task);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (listener != null) listener.onProgress((DownloadTask) task, soFarBytes, totalBytes);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (listener != null) listener.onPaused((DownloadTask) task, soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            Book book = (Book) task.getTag();
            // The two-argument remove drops the entry only if it still maps to this very task; if
            // the isbn now maps to a different task, that entry is left alone.
            tasks.remove(book.getIsbn(), task);
            // The listener hears completion before any unzip event, because unzip posts its start
            // from the worker thread to run later on the main thread.
            if (listener != null) listener.onCompleted((DownloadTask) task);
            if (unzipAfterDownload(book)) {
                unzip(book, new File(task.getPath()), new File(book.getDownloadPath(), book.getDownloadFile()));
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            AppLog.e("download " + task.getUrl() + ": " + e);
            // Same conditional removal as on completion.
            tasks.remove(((Book) task.getTag()).getIsbn(), task);
            if (listener != null) listener.onError((DownloadTask) task, e);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky, so the system does not recreate the service after killing it. An intent
        // carries no work here; downloads start only through bound calls.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pauses every task before the executor stops. After shutdown, unzip jobs already queued
        // still run to the end.
        stopAll();
        unzipExecutor.shutdown();
        super.onDestroy();
    }

    public void registerListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live map, not a copy, so callers see later changes.
     */
    public Map<String, DownloadTask> getDownloadTasks() {
        return tasks;
    }

    public int getActiveCount() {
        int count = 0;
        for (DownloadTask task : tasks.values()) {
            if (task.isRunning()) count++;
        }
        return count;
    }

    public void startDownload(Book book) {
        // startTask ignores a book with an empty path.
        startTask(book, book.getPath(), targetFile(book));
    }

    public void pauseDownload(Book book) {
        // The entry is removed before pausing, so the book is out of the map while the paused
        // callback is still on its way, and a new startDownload can begin at once.
        DownloadTask task = tasks.remove(book.getIsbn());
        if (task != null) task.pause();
    }

    public void cancelDownload(Book book) {
        DownloadTask task = tasks.remove(book.getIsbn());
        if (task != null) {
            // The keyed tag is set before pause, so the mark is already on the task when the
            // paused callback reaches the listener.
            task.setTag(TAG_CANCELLED, HttpURLConnection.HTTP_OK);
            task.pause();
        }
    }

    public void stopAll() {
        // Removing from a ConcurrentHashMap while iterating its key set does not throw. A null
        // from remove means another call already took that task.
        for (String isbn : tasks.keySet()) {
            DownloadTask task = tasks.remove(isbn);
            if (task != null) task.pause();
        }
    }

    /** 下载到的文件：教材为下载包（解压后删除），其他书即书籍文件 */
    protected File targetFile(Book book) {
        if (unzipAfterDownload(book)) {
            // The package keeps the name taken from the download URL, which leaves downloadFile
            // free as the extraction target.
            return new File(book.getDownloadPath(), ProcessUtil.getFileName(book.getPath()));
        }
        return new File(book.getDownloadPath(), book.getDownloadFile());
    }

    protected boolean unzipAfterDownload(Book book) {
        // TextUtils.equals accepts null, so a book with no textbook value is downloaded as a plain
        // file.
        return TextUtils.equals("0", book.getTextbook());
    }

    protected void startTask(Book book, String url, File file) {
        // With an empty URL or a task already held for this isbn, nothing happens and no callback
        // fires.
        if (TextUtils.isEmpty(url) || tasks.containsKey(book.getIsbn())) {
            return;
        }
        DownloadTask task = new DownloadTask(url);
        task.setPath(file.getAbsolutePath());
        task.setTag(book);
        task.setListener(taskListener);
        // Stored before start, so the task is in the map before any of its callbacks try to remove
        // it.
        tasks.put(book.getIsbn(), task);
        task.start();
    }

    /** 在后台线程解压，开始、失败、完成在主线程通知 */
    protected void unzip(final Book book, final File zip, final File dir) {
        unzipExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Both notifications go through the same main-looper Handler, so the start event
                // always arrives before the complete or failed event.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onUnzipStart(book);
                    }
                });
                boolean ok;
                try {
                    // Only an IOException makes the result a failure. Files written before the
                    // error stay in place.
                    extract(zip, dir);
                    ok = true;
                } catch (IOException e) {
                    AppLog.e("unzip " + zip + ": " + e);
                    ok = false;
                }
                final boolean success = ok;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (success) {
                            listener.onUnzipComplete(book);
                        } else {
                            listener.onUnzipFailed(book);
                        }
                    }
                });
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private static void extract(File zip, File dir) throws IOException {
        // The trailing separator makes the prefix check exact. With dir /a/book, an entry
        // ../bookX/f resolves to /a/bookX/f, which starts with /a/book but not with /a/book/, so
        // it is rejected.
        String root = dir.getCanonicalPath() + File.separator;
        // An existing directory is reused, and its files are overwritten entry by entry.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        byte[] buffer = new byte[16 * 1024];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            if (entry == null) {
                // ZipInputStream reads a file that is no zip as an empty one
                throw new IOException("not a zip: " + zip);
            }
            for (; entry != null; entry = in.getNextEntry()) {
                File file = new File(dir, entry.getName());
                // getCanonicalPath folds .. segments, so any entry that climbs out of dir fails
                // the whole extraction with IOException.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Archives may list files without their directory entries, so the parent is
                // created for each file.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry per pass of the outer loop.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
