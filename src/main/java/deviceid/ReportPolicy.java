/*
 * Turns a report mode read from config into a send interval, a timeout and a trimming of outgoing
 * data packs. getInstance builds one shared instance from the current config, and onConfigChanged
 * reapplies the mode later. Both go through setMode, so mode always stays in 0 to 3.
 */
package deviceid;

import android.content.Context;

import u.aly.aw;

public class ReportPolicy implements StringUtils {
    public static final int MODE_DISABLED = 0;
    public static final int MODE_FREQUENT = 1;
    public static final int MODE_NORMAL = 2;
    public static final int MODE_RARE = 3;

    public static final long INTERVAL_4_HOURS = 4 * 60 * 60 * 1000L;
    public static final long INTERVAL_8_HOURS = 8 * 60 * 60 * 1000L;
    public static final long INTERVAL_1_DAY = 24 * 60 * 60 * 1000L;

    public static ReportPolicy instance;
    public int mode = MODE_DISABLED;
    public final long baseIntervalMs = 60 * 1000L;

    public static synchronized ReportPolicy getInstance(Context context) {
        if (instance == null) {
            instance = new ReportPolicy();
            int mode = ConfigManager.getInstance(context).getConfig().getReportMode(0);
            instance.setMode(mode);
        }
        return instance;
    }

    @Override
    public void onConfigChanged(ConfigManager.Config config) {
        int mode = config.getReportMode(0);
        this.setMode(mode);
    }

    public long getIntervalMs() {
        switch (mode) {
            case MODE_FREQUENT:
                return INTERVAL_4_HOURS;
            case MODE_NORMAL:
                return INTERVAL_8_HOURS;
            case MODE_RARE:
                return INTERVAL_1_DAY;
            default:
                return 0;
        }
    }

    public void setMode(int mode) {
        // Out-of-range input is ignored rather than clamped, so a config value of 5 leaves the
        // previous mode in place.
        if (MODE_DISABLED <= mode && mode <= MODE_RARE) {
            this.mode = mode;
        }
    }

    /**
     * Every active mode sets i, a, b and h of dataPack.b to null. Mode 2 also replaces list c with
     * one fresh record, and mode 3 sets c to null. Mode 0 leaves the pack unchanged. dataPack.b
     * must be non-null, and in mode 2 so must c.
     */
    public void applyPolicy(aw dataPack, Context context) {
        if (mode == MODE_FREQUENT) {
            dataPack.b.i = null;
            dataPack.b.a = null;
            dataPack.b.b = null;
            dataPack.b.h = null;
        } else if (mode == MODE_NORMAL) {
            dataPack.b.c.clear();
            aw.o_2 record = createRecord(context);
            dataPack.b.c.add(record);
            dataPack.b.i = null;
            dataPack.b.a = null;
            dataPack.b.b = null;
            dataPack.b.h = null;
        } else if (mode == MODE_RARE) {
            dataPack.b.c = null;
            dataPack.b.i = null;
            dataPack.b.a = null;
            dataPack.b.b = null;
            dataPack.b.h = null;
        }
    }

    public long getTimeoutMs() {
        // 300,000 ms is five minutes.
        return mode == MODE_DISABLED ? 0 : 300000;
    }

    public aw.o_2 createRecord(Context context) {
        // c gets the current time, d gets that time plus 60,000 ms, and e gets 60,000.
        aw.o_2 userRecord = new aw.o_2();
        userRecord.b = SessionHelper.getSessionId(context);
        userRecord.c = System.currentTimeMillis();
        userRecord.d = userRecord.c + baseIntervalMs;
        userRecord.e = baseIntervalMs;
        return userRecord;
    }

    public boolean isEnabled() {
        return mode != MODE_DISABLED;
    }
}
