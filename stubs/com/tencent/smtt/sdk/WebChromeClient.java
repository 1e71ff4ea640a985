// Stand-in for Tencent X5's WebChromeClient (com.tencent.smtt.sdk); WebView.setWebChromeClient calls it from android.webkit.
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {

    /** False leaves the pick to the WebView, which cancels it. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    public static class FileChooserParams {
    }
}
