/*
 * Thin static wrappers over android.util.Log: one-argument methods use the fixed TAG, two-argument
 * ones the given tag, and debug and both log variants end at debug level through d or Log.d.
 */
package app.log;

import android.util.Log;

/**
 * The app's log helper. Every message goes to android.util.Log; a null message is logged as "null".
 */
public class AppLog {
    private static final String TAG = "NationalMedical";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        d(msg);
    }

    /**
     * Unlike e(tag, msg), this logs at debug level.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
