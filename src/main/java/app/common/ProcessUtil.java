package app.common;

import android.content.Context;

import com.synorix.nationalmedicalPhone.utils.FileUtil;

import java.io.File;

/**
 * 下载位置等工具
 */
public class ProcessUtil {

    /**
     * 下载位置的根目录：2 为 SD 卡（没有时用手机存储），其他为手机存储
     */
    public static String getStoragePath(Context context, int position) {
        File root = storageRoot(context, position);
        return root != null ? root.getAbsolutePath() : FileUtil.getSDPath(context);
    }

    /** 下载地址中的文件名（去掉 ? 之后的参数） */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** 下载位置的可用字节数，没有 SD 卡时为 0 */
    public static long getAvailableSpace(Context context, int position) {
        File root = storageRoot(context, position);
        return root != null ? root.getUsableSpace() : 0;
    }

    /** 1 手机存储，2 SD 卡；SD 卡不存在时返回 null */
    static File storageRoot(Context context, int position) {
        if (position != 2) {
            return new File(FileUtil.getSDPath(context));
        }
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        int index = path.indexOf("/Android/");
        return new File(index > 0 ? path.substring(0, index) : path);
    }
}
