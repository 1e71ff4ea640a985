package app.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date patterns used with SimpleDateFormat.
 */
public class DateHelper {
    /** e.g. 2020-01-31 */
    public static final String datePattern = "yyyy-MM-dd";
    /** ISO-8601 with milliseconds and zone offset, e.g. 2020-01-31T00:00:00.000+0800 */
    public static final String isoMillisPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's time zone. */
    public static String formatMillisMinute(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
