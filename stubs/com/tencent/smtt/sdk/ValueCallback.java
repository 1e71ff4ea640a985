// Stand-in for Tencent X5's ValueCallback (com.tencent.smtt.sdk), which extends android.webkit's.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
