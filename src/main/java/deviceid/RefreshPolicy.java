/*
 * Decides whether a refresh is due from the time elapsed since the session's last recorded time.
 * On each true result it stores a delay and that elapsed time, which callers read through the two
 * getters. getInstance creates one shared instance and applies the current config at once;
 * onConfigChanged later replaces the maximum age and the timeout.
 */
package deviceid;

import android.content.Context;

public class RefreshPolicy implements StringUtils {

    public final long maxAgeMs = 15 * 24 * 60 * 60 * 1000L;
    /**
     * Built from the fixed maxAgeMs, not cachedMaxAgeMs, so config never moves this floor: 10% of
     * 1,296,000,000 ms (15 days) is 129,600,000 ms, or 36 hours.
     */
    public final long minAgeMs = (long) (0.1 * maxAgeMs);
    public final int maxIntervalMs = 30 * 60 * 1000;
    public final int defaultTimeoutMs = 10 * 1000;

    public static RefreshPolicy instance;
    public Context context;
    public AppUtils session;
    public analytics.AnalyticsStore store;
    public long cachedMaxAgeMs = maxAgeMs;
    public int timeoutMs = defaultTimeoutMs;

    public long cachedValue = 0;
    public long lastElapsedMs = 0;

    public RefreshPolicy(Context context, AppUtils session) {
        this.context = context;
        this.store = analytics.AnalyticsStore.getInstance(context);
        this.session = session;
    }

    public static synchronized RefreshPolicy getInstance(Context context, AppUtils session) {
        if (instance == null) {
            instance = new RefreshPolicy(context, session);
            ConfigManager.Config config = ConfigManager.getInstance(context).getConfig();
            instance.onConfigChanged(config);
        }
        return instance;
    }

    @Override
    public void onConfigChanged(ConfigManager.Config config) {
        cachedMaxAgeMs = config.getMaxAgeMs(this.maxAgeMs);
        // A config timeout of 0 counts as unset. The build-time value is then used only if it lies
        // in 1 to 1,800,000 ms (30 minutes); otherwise 10,000 ms is used.
        int configTimeout = config.getTimeoutMs(0);
        if (configTimeout == 0) {
            int buildTimeout = analytics.AnalyticsConfig.timeoutMs;
            boolean valid = (buildTimeout > 0 && buildTimeout <= this.maxIntervalMs);
            this.timeoutMs = (valid) ? buildTimeout : this.defaultTimeoutMs;
        } else {
            this.timeoutMs = configTimeout;
        }
    }

    public boolean shouldRefresh() {
        if (store.isRefreshDisabled())
            return false;
        if (session.isPending())
            return false;

        long elapsedMs = System.currentTimeMillis() - session.getLastTimeMs();
        // Beyond the max age, a delay is computed from the timeout and the device info; between
        // the 36-hour floor and the max age, the delay is 0. With the defaults, 40 hours takes the
        // second branch and 20 days the first. At or under 36 hours the method returns false and
        // both stored values stay as they were.
        if (elapsedMs > cachedMaxAgeMs) {
            String info = DeviceInfoUtils.getDeviceInfo(context);
            cachedValue = analytics.DelayCalculator.calculate(timeoutMs, info);
            lastElapsedMs = elapsedMs;
            return true;
        }
        if (elapsedMs > minAgeMs) {
            cachedValue = 0;
            lastElapsedMs = elapsedMs;
            return true;
        }

        return false;
    }

    public long getCachedValue() {
        return cachedValue;
    }

    public long getLastElapsedMs() {
        return lastElapsedMs;
    }
}
