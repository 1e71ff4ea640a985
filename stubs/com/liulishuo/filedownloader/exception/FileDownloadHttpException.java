// Stand-in for FileDownloader's FileDownloadHttpException (com.liulishuo.filedownloader.exception):
// the server answered a download with an HTTP code other than 200 or 206.
package com.liulishuo.filedownloader.exception;

import java.io.IOException;

public class FileDownloadHttpException extends IOException {
    private final int code;

    public FileDownloadHttpException(int code, String url) {
        super("HTTP " + code + " for " + url);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
