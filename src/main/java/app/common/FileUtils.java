package app.common;

import android.content.Context;
import android.text.TextUtils;

import com.synorix.nationalmedicalPhone.bean.Book;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;

import com.umeng.analytics.MobclickAgent;

import app.log.AppLog;

/**
 * 书籍相关文件操作
 */
public class FileUtils {

    /**
     * 封面的本地缓存文件（存储根目录/book3.0/cover/封面地址的 md5），不存在时返回 null
     */
    public static String getCoverPath(Context context, String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            return null;
        }
        File file = new File(FileUtil.getSDPath(context) + "/book3.0/cover", Md5Utils.encode(coverUrl));
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * 删除书籍的下载文件（解压目录或 pdf）及下载包
     */
    public static void deleteBookFiles(Book book) {
        String dir = book.getDownloadPath();
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        if (!TextUtils.isEmpty(book.getDownloadFile())) {
            FileUtil.delete(new File(dir, book.getDownloadFile()));
        }
        String path = book.getPath();
        if (!TextUtils.isEmpty(path)) {
            FileUtil.delete(new File(dir, path.substring(path.lastIndexOf('/') + 1)));
        }
    }

    /**
     * 删除文件或目录
     */
    public static void deleteFile(File file) {
        FileUtil.delete(file);
    }

    /**
     * 删除未下载完的下载包及其临时文件（下载包名 + ".temp"）
     */
    public static void deleteBookTempFiles(Book book) {
        if (TextUtils.isEmpty(book.getDownloadPath()) || TextUtils.isEmpty(book.getPath())) {
            return;
        }
        File zip = new File(book.getDownloadPath(), ProcessUtil.getFileName(book.getPath()));
        FileUtil.delete(new File(zip.getPath() + ".temp"));
        FileUtil.delete(zip);
    }

    /**
     * 记录网页的进入（"0"）与离开（"1"）及其地址
     */
    public static void savePageState(Context context, String id, String state, String url) {
        AppLog.d("page " + id + " " + state + " " + url);
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        prefs.putString("page_state", state);
        prefs.putString("page_url", url);
    }

    /**
     * 把数据写入 dir/name（name 可带开头的 /），失败时返回 null
     */
    public static File saveFile(byte[] data, String name, String dir) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (Exception e) {
            AppLog.e("saveFile " + file + ": " + e);
            return null;
        }
    }

    /**
     * 统计事件（编号如 "019"），key 为空时只报编号
     */
    public static void logEvent(Context context, String eventId, String key, String value) {
        AppLog.d("event " + eventId + " " + key + "=" + value);
        if (TextUtils.isEmpty(key)) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            java.util.Map<String, String> map = new java.util.HashMap<>();
            map.put(key, value);
            MobclickAgent.onEvent(context, eventId, map);
        }
    }
}
