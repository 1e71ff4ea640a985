package app.common;

import com.synorix.nationalmedicalPhone.application.MyApplication;

/**
 * One-off flags (such as the privacy consent) kept in the app preferences of the application context.
 */
public class FlagHelper {
    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceHelper.getInstance(MyApplication.mContext).getBoolean(key, defValue);
    }

    public static void put(String key, boolean value) {
        PreferenceHelper.getInstance(MyApplication.mContext).putBoolean(key, value);
    }
}
