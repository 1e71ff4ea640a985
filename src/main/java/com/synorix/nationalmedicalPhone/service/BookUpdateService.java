/*
 * Reuses the download service to fetch a book's patch package: startUpdate picks the patch folder
 * and passes patchPath to startTask. Because unzipAfterDownload always returns true, every
 * completed patch is extracted over downloadPath/downloadFile. Tasks stay keyed by isbn, in this
 * service instance's own map.
 */
package com.synorix.nationalmedicalPhone.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.synorix.nationalmedicalPhone.bean.Book;

import java.io.File;
import java.util.Map;

import app.common.ProcessUtil;
import com.liulishuo.filedownloader.DownloadTask;

/**
 * 已下载书籍的补丁更新服务：下载 patchPath 到 downloadPatchPath，再解压覆盖到 downloadPath/downloadFile
 */
public class BookUpdateService extends BookDownloadService {

    public interface UpdateListener extends DownloadListener {
    }

    public class UpdateBinder extends Binder {
        public BookUpdateService getService() {
            return BookUpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateBinder();
    }

    /**
     * Fills the parent's single listener slot; UpdateListener adds no callbacks of its own.
     */
    public void registerListener(UpdateListener listener) {
        super.registerListener(listener);
    }

    public Map<String, DownloadTask> getUpdateTasks() {
        return getDownloadTasks();
    }

    public void startUpdate(Book book) {
        // Without a downloadPatchPath, the package goes into a patch folder under downloadPath.
        String dir = TextUtils.isEmpty(book.getDownloadPatchPath())
                ? book.getDownloadPath() + File.separator + "patch" : book.getDownloadPatchPath();
        startTask(book, book.getPatchPath(), new File(dir, ProcessUtil.getFileName(book.getPatchPath())));
    }

    public void pauseUpdate(Book book) {
        pauseDownload(book);
    }

    public void cancelUpdate(Book book) {
        cancelDownload(book);
    }

    @Override
    protected boolean unzipAfterDownload(Book book) {
        return true;
    }
}
