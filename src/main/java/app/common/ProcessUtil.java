package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.utils.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下载位置等工具
 */
public class ProcessUtil {

    /** CC 视频接口的 hash：MD5，大写十六进制 */
    public static String hash(String text) {
        return com.synorix.nationalmedicalPhone.utils.Md5Utils.encode(text).toUpperCase(java.util.Locale.US);
    }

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

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    /** Takes a photo into camera_photos.jpg on external storage; the result comes back under request code 200. */
    public static void openCamera(Activity activity) {
        File file = new File(Environment.getExternalStorageDirectory(), "camera_photos.jpg");
        // the camera app writes to a file:// address, which the VM policy would otherwise refuse
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, 200);
    }

    /** Picks an image from the album; the result comes back under request code 100. */
    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 100);
    }

    /** 职称：代码 -> 名称（specialityTitleCode） */
    public static Map<String, String> getTechnicalTitles() {
        Map<String, String> titles = new LinkedHashMap<>();
        titles.put("1_SpecialityTitle", "教授");
        titles.put("2_SpecialityTitle", "副教授");
        titles.put("3_SpecialityTitle", "讲师");
        titles.put("4_SpecialityTitle", "助教");
        titles.put("5_SpecialityTitle", "主任医师");
        titles.put("6_SpecialityTitle", "主治医师");
        return titles;
    }

    /** The first key whose value is the given one, or null. */
    public static String getKey(Map<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null && entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The dictionary code of a dictionary name, or null. */
    public static String getCode(Map<String, String> dictionary, String name) {
        return getKey(dictionary, name);
    }

    /** Dictionary code -> name of the four profile pickers' assets (nation, degree, degree type, education). */
    public static Map<String, String> loadDictionaryMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (String name : new String[]{"nation.json", "degree.json", "degree_type.json", "education.json"}) {
            try {
                JSONArray items = new JSONObject(readAsset(name, MyApplication.mContext))
                        .getJSONObject("data").getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    map.put(item.getString("dictionaryCode"), item.getString("dictionaryName"));
                }
            } catch (Exception e) {
                // an unreadable file leaves its codes out
            }
        }
        return map;
    }

    /** The text of an asset file (UTF-8), or null when it cannot be read. */
    public static String readAsset(String name, Context context) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
