package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.MediaStore;

import com.synorix.nationalmedicalPhone.activity.CameraActivity;

/**
 * 屏幕尺寸与拍照、相册
 */
public class DeviceHelper {

    /** 打开拍照界面，照片由 CameraActivity 以 "photo" 广播返回 */
    public static void openCamera(Activity activity) {
        activity.startActivity(new Intent(activity, CameraActivity.class));
    }

    /** 打开相册选图，结果在 onActivityResult 的 requestCode 100 */
    public static void openGalleryPicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 100);
    }

    public static int screenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
