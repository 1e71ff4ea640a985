/*
 * Hosts a remote web page in a WebView built at runtime and lets that page pick an image for
 * upload. When the page opens a file chooser, its callback is kept in filePathCallback and a
 * picker dialog offers camera, gallery or cancel. On API 23 and above the camera or gallery is
 * launched only once the three permissions are granted, and pendingAction remembers which one to
 * open after the permission result. A returned image goes through the system crop activity into a
 * 1:1, 200x200 file, and that file's Uri is handed back to the page. The lifecycle methods pause,
 * resume and destroy the WebView and report visibility with the loaded url.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.base.AppContextHolder;
import bridge.JsBridge;
import androidx.core.content.PermissionChecker;
import dialog.PhotoPickerDialog;
import app.log.AppLog;
import androidx.core.app.ActivityCompat;
import utils.CameraLauncher;
import utils.PageTracker;

import java.io.File;

/**
 * 省中心
 */
public class ProvinceActivity extends BaseActivity {

    /**
     * Holds this activity once onCreate runs, and is used as the Context by the inner classes, the
     * bridge, the dialog and the launchers.
     */
    public ProvinceActivity activity;
    //拍照的requestCode
    public static final int REQUEST_CAMERA = 200;
    //截图的requestCode
    public static final int REQUEST_CROP = 20;
    public String url;
    /**
     * Pending answer to the page's file chooser. It is set in onShowFileChooser and answered with
     * Uris or null by the cancel item, a permission denial or onActivityResult. It is cleared
     * after a crop result and after a denial.
     */
    public ValueCallback<Uri[]> filePathCallback;
    //拍照选择相关
    public PhotoPickerDialog photoPickerDialog;
    /**
     * Requested together under request code 0 and checked one by one in hasAllPermissions.
     */
    public String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    //0拍照 1从相册选择
    public int pendingAction;
    /**
     * After a REQUEST_CAMERA result, the image at this fixed path is the one sent to cropping.
     */
    public File cameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "camera_photos.jpg");
    //选中的图片路径
    public String selectedImagePath;
    //上传的图片地址
    public String headImagePath;
    //上传图片目录
    public File headDirectory;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        // Must be assigned before initWebView, which passes activity to the bridge, the wait
        // dialog and the picker dialog.
        activity = ProvinceActivity.this;
        initWebView();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // The WebView is created in code and added to rl_layout so that it fills its parent.
        webView = new WebView(ProvinceActivity.this);
        RelativeLayout layout = findViewById(R.id.rl_layout);
        layout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebSettings webSettings = webView.getSettings();

        //取消缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //设置布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        //不支持多窗口
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        //启用本地DOM storage API
        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webView.setWebViewClient(new ProvinceWebViewClient());
        webView.setWebChromeClient(new ProvinceWebChromeClient(webView));
        //取消长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the WebView shows no default
                // long-press behaviour.
                return true;
            }
        });
        // Page scripts reach JsBridge under the name Elf, which depends on JavaScript being
        // enabled above.
        webView.addJavascriptInterface(new JsBridge(activity), "Elf");

        // The wait dialog stays up until onPageFinished hides it.
        activity.showWaitDialog();
        url = "https://app.example/sptApp";
        // Called before loadUrl so that the cookie is prepared for the same address before the
        // first request.
        setCookie("https://app.example/sptApp");
        webView.loadUrl(url);

        //初始化拍照选择
        showPhotoPicker();
    }

    public class ProvinceWebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {

        public ProvinceWebChromeClient(WebView view) {
            super();
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         com.tencent.smtt.sdk.ValueCallback<Uri[]> valueCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning false tells the WebView that no chooser was opened.
            if (valueCallback == null) return false;
            // Returning true after storing the callback commits this activity to answering it
            // later through onReceiveValue.
            filePathCallback = valueCallback;
            photoPickerDialog.show();
            return true;
        }
    }

    public class ProvinceWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the dialog shown in initWebView, focuses the page for input, then clears
            // cached content including disk files, in line with LOAD_NO_CACHE.
            activity.hideWaitDialog();
            if (webView != null) {
                webView.requestFocus();
            }
            webView.clearCache(true);
        }

        @Override
        public void onReceivedError(WebView view, int i, String s, String s1) {
            // Passes the activity's url field rather than the address that failed.
            handleLoadError(url);
        }
    }

    /**
     * 权限
     */
    private boolean hasAllPermissions() {
        // Returns true only if every listed permission is granted. For example, with CAMERA
        // granted and READ denied, the loop returns false on the second entry. An empty array
        // yields false.
        boolean granted = false;
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            granted = true;
        }
        return granted;
    }

    /**
     * 初始化拍照选择
     */
    private void showPhotoPicker() {
        // Position 0 is the camera, 1 the gallery and 2 cancel.
        photoPickerDialog = new PhotoPickerDialog(activity, new PhotoPickerDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        //调用相机
                        pendingAction = 0;
                        // Below API 23 permissions are granted at install time, so the source is
                        // opened directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (hasAllPermissions()) {
                                CameraLauncher.openCamera(activity);
                            } else {
                                ActivityCompat.requestPermissions(activity, permissions, 0);
                            }
                        } else {
                            CameraLauncher.openCamera(activity);
                        }
                        break;
                    case 1:
                        // 调用图形库
                        pendingAction = 1;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (hasAllPermissions()) {
                                CameraLauncher.openGallery(activity);
                            } else {
                                ActivityCompat.requestPermissions(activity, permissions, 0);
                            }
                        } else {
                            CameraLauncher.openGallery(activity);
                        }
                        break;
                    case 2:
                        // Cancel answers the page with null so that its chooser is released. The
                        // callback field itself is not cleared here.
                        if (filePathCallback != null) {
                            //取消
                            filePathCallback.onReceiveValue(null);
                        }
                        break;
                }

            }
        }, true);
    }

    @SuppressLint("QueryPermissionsNeeded")
    private void cropImage(Uri sourchiImageUri) {

        // Android 10 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            headImagePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + File.separator + "head" + File.separator + "head.jpg";
            headDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + File.separator + "head");
        } else {
            // Android 9 及以下
            headImagePath = activity.getExternalFilesDir(null) + File.separator + "head" + File.separator + "head.jpg";
            headDirectory = new File(activity.getExternalFilesDir(null) + File.separator + "head");
        }

        // 存放剪切图片的目录不存在就创建
        if (!headDirectory.exists()) {
            // mkdir creates only the final head folder, not any missing parent.
            headDirectory.mkdir();
        }

        File file = new File(headImagePath);

        // 创建intent用于调用系统图片剪切功能
        Intent intent = new Intent("com.android.camera.action.CROP");

        // From Android N the crop app is granted read access to a content Uri such as the
        // FileProvider one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 设置目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // 设置数据和类型
        intent.setDataAndType(sourchiImageUri, "image/*");
        // 设置为裁剪
        intent.putExtra("crop", "true");
        // 设置剪切之后的图片
        System.out.println("文件夹cameraFile：" + file);
        System.out.println("文件夹fromFile：" + Uri.fromFile(file));
        // The crop writes to this file Uri, the same headImagePath that the REQUEST_CROP branch
        // checks.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

        //设置宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        //设置最终图片的宽度和高度
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // The result comes back to onActivityResult under REQUEST_CROP.
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 权限
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 0 matches the requests made from the picker. An empty grantResults leaves the
        // callback pending. Any single denial, for example results {0, -1, 0}, shows a toast and
        // answers null. Otherwise the source saved in pendingAction is opened.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                if (grantResults.length == 0) {
                    break;
                }
                boolean denied = false;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        denied = true;
                    }
                }
                if (denied) {
                    // The literal 1 equals Toast.LENGTH_LONG, which is why WrongConstant is
                    // suppressed.
                    Toast.makeText(activity, "请设置相机和存储权限", 1).show();
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                } else if (pendingAction == 0) {
                    CameraLauncher.openCamera(activity);
                } else {
                    CameraLauncher.openGallery(activity);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.log("requestCode = " + requestCode + " resultCode = " + resultCode);
        // Code 1000 makes the page receive MsgReBack through appCallWeb.
        if (requestCode == 1000) {
            appCallWeb("", "MsgReBack", "");
        }
        if (requestCode == REQUEST_CAMERA) {
            // A camera result with no pending chooser is ignored.
            if (filePathCallback == null) return;
            if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 调用通过 FileProvider 和 URI 对内容的安全访问
                    //调取剪切界面
                    Uri cameraUri = FileProvider.getUriForFile(AppContextHolder.context,
                            "com.synorix.nationalmedicalPhone.fileprovider",
                            cameraFile);
                    cropImage(cameraUri);
                } else {
                    cropImage(Uri.fromFile(cameraFile));
                }
            } else {
                if (filePathCallback != null) {
                    //返回空结果
                    filePathCallback.onReceiveValue(null);
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                // If the cropped file exists, the page gets a one-element array with its file Uri,
                // and otherwise null.
                File headImagePathFile = new File(headImagePath);
                if (headImagePathFile.exists()) {
                    Uri uri = Uri.fromFile(headImagePathFile);
                    Uri[] uris = new Uri[]{uri};
                    filePathCallback.onReceiveValue(uris);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            } else {
                if (filePathCallback != null) {
                    //返回空结果
                    filePathCallback.onReceiveValue(null);
                }
            }
            // Cleared whatever the crop outcome, so the next chooser starts fresh.
            filePathCallback = null;
        } else if (requestCode == 100) {
            // Code 100 handles a gallery pick. The path is looked up in the DATA column, with
            // uri.getPath as the fallback, and cropping is then started from the original uri.
            if (filePathCallback == null) return;

            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    Uri uri = intent.getData();

                    String[] proj = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndex(proj[0]);
                        // moveToFirst returns false for an empty result, and the index is -1 when
                        // the column is absent, so both fall back to the Uri path.
                        if (cursor.moveToFirst() && column_index >= 0) {
                            selectedImagePath = cursor.getString(column_index);
                        } else {
                            selectedImagePath = uri.getPath();
                        }
                        // The cursor is closed only after the path has been read from it.
                        cursor.close();
                    } else {
                        selectedImagePath = uri.getPath();
                    }
                    cropImage(uri);
                }
            } else {
                if (filePathCallback != null) {
                    //返回空结果
                    filePathCallback.onReceiveValue(null);
                }
            }
        }

    }

    @Override
    public void appCallWeb(String sid, String method, String json) {
        // Only delegates to the superclass.
        super.appCallWeb(sid, method, json);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back sends MsgGoBack to the page and returns false without calling super. Other keys are
        // delegated to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            appCallWeb("", "MsgGoBack", "");
            AppLog.log("on key ----" + keyCode);
            return false;
        } else {
            return super.onKeyUp(keyCode, keyEvent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses JavaScript timers and the WebView while the activity is hidden. onResume
            // restarts them in the same order.
            webView.pauseTimers();
            webView.onPause();
        }
        // Reports flag 1 with the url on pause, and onResume reports 0.
        PageTracker.report(activity, "", "1", url);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        PageTracker.report(activity, "", "0", url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is destroyed after super.onDestroy. The null check covers a failure
            // before initWebView assigned it.
            webView.destroy();
        }
    }
}
