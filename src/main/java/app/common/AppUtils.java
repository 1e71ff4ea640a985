package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.synorix.nationalmedicalPhone.utils.AndroidUtil;
import com.synorix.nationalmedicalPhone.utils.FileUtil;

import java.io.File;

/**
 * 版本、网络与下载位置
 */
public class AppUtils {

    /** MD5，小写十六进制 */
    public static String md5(String text) {
        return com.synorix.nationalmedicalPhone.utils.Md5Utils.encode(text);
    }

    public static String getVersionName(Context context) {
        return AndroidUtil.getAppVersionName(context);
    }

    public static String getStoragePath(Context context, int position) {
        return ProcessUtil.getStoragePath(context, position);
    }

    /** 下载位置（1 手机存储，2 SD 卡）的可用空间，如 "1.5GB"；没有 SD 卡时为 "0B" */
    public static String getAvailableSize(Context context, int position) {
        File root = ProcessUtil.storageRoot(context, position);
        return FileUtil.getDataSize(root != null ? root.getUsableSpace() : 0);
    }

    public static boolean isNetworkConnected(Context context) {
        return AndroidUtil.isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
