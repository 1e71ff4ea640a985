/*
 * Resolves the app's distribution channel string in three tiers. First it checks a static
 * in-memory copy, then a SharedPreferences value that counts only if it was saved under the
 * current version code, then the name of an entry under META-INF inside the installed APK. A value
 * found in the APK is saved together with the version code, so the archive is scanned again only
 * after an upgrade. If every tier fails, the caller's default is returned, and that default is
 * never cached.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号
 */

public class ChannelUtil {
    /**
     * 渠道对应的key
     */
    public static final String channelKey = "cztchannel";
    /** 记录当前版本号，当版本升级后，重新读取 */
    public static final String channelVersionKey = "cztchannel_version";
    /**
     * Holds the resolved channel for the life of the process; an empty or null value means it is
     * not resolved yet and lookups run again.
     */
    public static String channel;

    /**
     * 返回渠道号
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        // Passes an empty default, so callers see "" when no channel can be found.
        return getChannelOrDefault(context, "");
    }

    /**
     * 返回渠道号
     * @param context
     * @return 读取不到时返回defaultChannel
     */
    public static String getChannelOrDefault(Context context, String defaultChannel) {
        // 放在内存中，保存一份;渠道号暂时不会修改，通过一次性的读取即可
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // 优先从SharePreferences读取
        channel = readCachedChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // 从channelFile读取
        channel = readChannelFromApk(context, channelKey);
        // Caching with the version code lets the next launch skip the archive scan until the
        // version code changes.
        if (!TextUtils.isEmpty(channel)) {
            cacheChannel(context, channel);
            return channel;
        }

        // 缺省渠道号
        return defaultChannel;
    }

    /**
     * 读出缓存的channel
     * @param context
     */
    public static String readCachedChannel(Context context) {
        // Returns "" when the version code cannot be read, when no version was cached, or when the
        // cached version differs from the installed one.
        String cachedChannel = "";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCode;
        //未获取的版本号，返回
        if ((versionCode = getVersionCode(context)) == -1) return cachedChannel;

        // 获取失败的版本号，返回
        int cachedVersionCode = sp.getInt(channelVersionKey, -1);
        if (cachedVersionCode == -1) return cachedChannel;

        // 版本已经发生变化，渠道号将重新获取
        if (versionCode != cachedVersionCode) return cachedChannel;

        // 获取缓存的渠道号
        cachedChannel = sp.getString(channelKey, "");
        return cachedChannel;
    }

    /**
     * 原生渠道打包，从meta-inf下读取渠道号
     * @param context
     */
    public static String readChannelFromApk(Context context, String channelKey) {
        // Opens the installed APK at sourceDir as a zip file and takes the first entry whose name
        // starts with META-INF/ followed by the key. An IOException leaves the name empty, and the
        // method returns "".
        ZipFile zipfile = null;
        // 用于meta-inf下的前缀匹配
        String searchStr = "META-INF/" + channelKey;
        String pattern = "";
        try {
            zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<?> entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(searchStr)) {
                    pattern = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // For example, "META-INF/cztchannel_abc" splits at "_" into two parts and yields "abc",
        // and "META-INF/cztchannel_a_b" yields "a_b". A name with no underscore, or no match at
        // all, yields "".
        String[] splitArray = pattern.split("_");
        if (splitArray == null || splitArray.length < 2) {
            pattern = "";
        }
        else {
            pattern = pattern.substring(splitArray[0].length() + 1);
        }
        return pattern;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // -1 marks a failed lookup; readCachedChannel treats it as "no usable cache".
            return -1;
        }
    }

    /**
     * Stores the channel together with the version code it was read under; commit writes
     * synchronously before returning.
     */
    public static void cacheChannel(Context context, String channelString) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(channelKey, channelString);
        editor.putInt(channelVersionKey, getVersionCode(context));
        editor.commit();
    }
}
