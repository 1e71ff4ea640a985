// Stand-in for Tencent X5's IX5WebViewExtension; WebView.getX5WebViewExtension() never returns one here.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {

    int getQQBrowserVersion();
}
