// Stand-in for FileDownloader's FileDownloadListener (com.liulishuo.filedownloader): BaseDownloadTask
// calls it on the main thread.
package com.liulishuo.filedownloader;

/**
 * Declares no warn, retry or blockComplete callback, unlike FileDownloader's own listener, which
 * has them.
 */
public abstract class FileDownloadListener {

    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected void started(BaseDownloadTask task) {
    }

    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void error(BaseDownloadTask task, Throwable e);
}
