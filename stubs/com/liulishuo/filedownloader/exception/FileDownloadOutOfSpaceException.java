// Stand-in for FileDownloader's FileDownloadOutOfSpaceException (com.liulishuo.filedownloader.exception):
// the target's free space is smaller than what is left to download.
package com.liulishuo.filedownloader.exception;

import java.io.IOException;

public class FileDownloadOutOfSpaceException extends IOException {

    public FileDownloadOutOfSpaceException(long freeSpace, long requiredSpace, long breakpointBytes) {
        super("free " + freeSpace + " bytes, required " + requiredSpace + " bytes, already " + breakpointBytes + " bytes");
    }
}
