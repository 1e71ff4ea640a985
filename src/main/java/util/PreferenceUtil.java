/*
 * Thin static wrapper over PreferenceHelper's string storage that always uses
 * MyApplication.mContext, so callers need no Context but depend on that field already being set.
 */
package util;

import com.synorix.nationalmedicalPhone.application.MyApplication;

import app.common.PreferenceHelper;

/**
 * Static string access to the app's preferences (PreferenceHelper on the application context).
 */
public class PreferenceUtil {
    public static String get(String key, String defValue) {
        return PreferenceHelper.getInstance(MyApplication.mContext).getString(key, defValue);
    }

    public static void put(String key, String value) {
        PreferenceHelper.getInstance(MyApplication.mContext).putString(key, value);
    }
}
