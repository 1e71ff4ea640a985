package app.common;

import android.content.Context;

/**
 * Short name for PreferenceHelper.getInstance.
 */
public class PrefsHelper {
    public static PreferenceHelper of(Context context) {
        return PreferenceHelper.getInstance(context);
    }
}
