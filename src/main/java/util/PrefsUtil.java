/*
 * Same pattern for int values: reads go through getInt and writes through put, both on the
 * PreferenceHelper built from MyApplication.mContext. Because it extends PrefsHelper,
 * PrefsHelper's static members can also be reached through this class.
 */
package util;

import com.synorix.nationalmedicalPhone.application.MyApplication;

import app.common.PreferenceHelper;
import app.common.PrefsHelper;

/**
 * Static int access to the app's preferences (PreferenceHelper) through the application context.
 */
public class PrefsUtil extends PrefsHelper {
    public static int getInt(String key, int defValue) {
        return PreferenceHelper.getInstance(MyApplication.mContext).getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        PreferenceHelper.getInstance(MyApplication.mContext).put(key, value);
    }
}
