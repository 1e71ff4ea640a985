package app.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date patterns and formatting.
 */
public class DateHelper {
    public static final String datePattern = "yyyy-MM-dd";
    public static final String isoMillisPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's time zone. */
    public static String formatMillisMinute(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
