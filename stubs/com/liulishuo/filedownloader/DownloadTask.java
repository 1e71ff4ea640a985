// Stand-in for FileDownloader's DownloadTask (com.liulishuo.filedownloader), the task class behind BaseDownloadTask.
package com.liulishuo.filedownloader;

public class DownloadTask extends BaseDownloadTask {

    public DownloadTask(String url) {
        super(url);
    }
}
