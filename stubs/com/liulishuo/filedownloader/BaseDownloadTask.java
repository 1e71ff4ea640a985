// Stand-in for FileDownloader's BaseDownloadTask (com.liulishuo.filedownloader): downloads the URL with
// HttpURLConnection on a background thread into <path>.temp, goes on from an existing .temp with a Range
// request, renames it to path when done, and calls the listener on the main thread.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is a concrete class with a public constructor, whereas FileDownloader's BaseDownloadTask is
 * an interface whose tasks are created through FileDownloader.
 */
public class BaseDownloadTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final long PROGRESS_INTERVAL_NANOS = 200_000_000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final Map<Integer, Object> keyedTags = new HashMap<>();
    private String path;
    private Object tag;
    private FileDownloadListener listener;
    private volatile boolean running;
    private volatile boolean paused;
    private volatile long soFarBytes;
    private volatile long totalBytes = -1;

    public BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseDownloadTask setTag(int key, Object tag) {
        synchronized (keyedTags) {
            keyedTags.put(key, tag);
        }
        return this;
    }

    /** Queues the download; the listener first hears pending. Returns the task id. */
    public int start() {
        if (!running) {
            running = true;
            paused = false;
            File temp = new File(path + ".temp");
            soFarBytes = temp.length();
            post(() -> listener.pending(this, getSoFarBytes(), getTotalBytes()));
            EXECUTOR.execute(this::download);
        }
        return getId();
    }

    /** Stops a queued or running download; the listener then hears paused. The .temp file stays. */
    public boolean pause() {
        if (!running) {
            return false;
        }
        paused = true;
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public int getId() {
        return (url + "|" + path).hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getFilename() {
        return new File(path).getName();
    }

    public int getSoFarBytes() {
        return (int) Math.min(Integer.MAX_VALUE, soFarBytes);
    }

    /** -1 while the length is unknown. */
    public int getTotalBytes() {
        return (int) Math.min(Integer.MAX_VALUE, totalBytes);
    }

    public Object getTag() {
        return tag;
    }

    public Object getTag(int key) {
        synchronized (keyedTags) {
            return keyedTags.get(key);
        }
    }

    private void download() {
        File target = new File(path);
        File temp = new File(path + ".temp");
        HttpURLConnection conn = null;
        try {
            if (paused) {
                finishPaused();
                return;
            }
            post(() -> listener.started(this));
            File dir = target.getAbsoluteFile().getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long offset = temp.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new FileDownloadHttpException(code, url);
            }
            long length = conn.getContentLengthLong();
            soFarBytes = offset;
            totalBytes = length < 0 ? -1 : offset + length;
            final boolean resumed = offset > 0;
            final String etag = conn.getHeaderField("ETag");
            post(() -> listener.connected(this, etag, resumed, getSoFarBytes(), getTotalBytes()));
            if (length > dir.getUsableSpace()) {
                throw new FileDownloadOutOfSpaceException(dir.getUsableSpace(), length, offset);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, resumed)) {
                byte[] buffer = new byte[16 * 1024];
                long lastReport = System.nanoTime();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (paused) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    soFarBytes += n;
                    // Progress is posted at most every 200 ms here, with no setting to change it.
                    // FileDownloader spaces its progress callbacks by setCallbackProgressTimes and
                    // setCallbackProgressMinInterval.
                    if (System.nanoTime() - lastReport >= PROGRESS_INTERVAL_NANOS) {
                        lastReport = System.nanoTime();
                        final int soFar = getSoFarBytes();
                        final int total = getTotalBytes();
                        post(() -> listener.progress(this, soFar, total));
                    }
                }
            }
            if (paused) {
                finishPaused();
                return;
            }
            totalBytes = soFarBytes;
            // An existing target is always replaced by the new download here. FileDownloader by
            // default reports completed at once for a target that already exists, unless the task
            // has setForceReDownload(true).
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            running = false;
            post(() -> listener.completed(this));
        } catch (Throwable e) {
            if (paused) {
                finishPaused();
            } else {
                running = false;
                post(() -> listener.error(this, e));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finishPaused() {
        running = false;
        final int soFar = getSoFarBytes();
        final int total = getTotalBytes();
        post(() -> listener.paused(this, soFar, total));
    }

    private void post(Runnable callback) {
        if (listener != null) {
            mainHandler.post(callback);
        }
    }
}
