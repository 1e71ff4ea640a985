/*
 * Passes the activity, page id, state and URL straight to FileUtils.savePageState without changing
 * any of them.
 */
package utils;

import android.app.Activity;

import app.common.FileUtils;

/**
 * 网页的进入（"0"）与离开（"1"），交给 FileUtils.savePageState
 */
public class PageTracker {

    public static void report(Activity activity, String id, String state, String url) {
        FileUtils.savePageState(activity, id, state, url);
    }
}
