/*
 * Starts the camera app so that it writes its photo into one fixed file, and hands gallery picking
 * to DeviceHelper; in both cases the result arrives in the activity's onActivityResult.
 */
package utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import app.common.DeviceHelper;

/**
 * 拍照（结果在 requestCode 200，照片为存储根目录下的 camera_photos.jpg）与相册选图（requestCode 100）
 */
public class CameraLauncher {

    public static void openCamera(Activity activity) {
        // The same file is used on every call, so each new photo overwrites the previous one.
        File file = new File(Environment.getExternalStorageDirectory(), "camera_photos.jpg");
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, "com.synorix.nationalmedicalPhone.fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Allows the camera app to write to the content URI it receives.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 200);
    }

    public static void openGallery(Activity activity) {
        DeviceHelper.openGalleryPicker(activity);
    }
}
