package app.common;

import android.os.Build;

/**
 * Device brand, model and system version sent to the web page.
 */
public class DeviceInfo {
    public static String brand() {
        return Build.BRAND;
    }

    public static String model() {
        return Build.MODEL;
    }

    public static String system() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
