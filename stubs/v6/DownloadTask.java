// Stand-in for FileDownloader's BaseDownloadTask under its renamed name v6.DownloadTask.
package v6;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class DownloadTask extends BaseDownloadTask {

    public DownloadTask(String url) {
        super(url);
    }
}
