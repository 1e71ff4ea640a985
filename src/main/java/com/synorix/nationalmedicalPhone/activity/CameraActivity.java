/*
 * Takes a photo, compresses it into a fixed image folder and reports the resulting path. The
 * capture button triggers CameraView, and the picture listener writes the JPEG bytes to
 * take_photo.jpg at the external storage root. compressImage then hands that file to Luban, whose
 * success callback records the compressed path and finishes the activity. The camera starts in
 * onResume and stops in onPause. onPause also broadcasts a "photo" event with photoPath and the sn
 * extra on every pause, so the path stays empty until a compression has succeeded.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.log.AppLog;

import com.synorix.nationalmedicalPhone.R;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;

import androidx.annotation.Nullable;

import java.io.File;

import app.common.BookShelfHandler;
import app.common.FileUtils;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CameraActivity extends Activity {

    public CameraView cameraView;
    /**
     * Stays empty until Luban reports success; onPause reads it when sending the broadcast.
     */
    public String photoPath = "";
    /**
     * Holds the caller's "sn" extra, passed unchanged into the pause broadcast; it is null if the
     * intent lacks that extra.
     */
    public String sn = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        cameraView = (CameraView) findViewById(R.id.camera);
        sn = getIntent().getStringExtra("sn");

        ImageView button = (ImageView) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.capturePicture();
            }
        });

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                File file = FileUtils.saveFile(jpeg, "/take_photo.jpg", Environment.getExternalStorageDirectory().getAbsolutePath());
                // If saving failed, the activity stays open and photoPath is still empty.
                if (file == null || !file.exists()) return;

                compressImage(file);
            }
        });
    }

    /**
     * Luban runs asynchronously. On success, photoPath must be set before finish(), because
     * finishing triggers onPause, and onPause is what sends the path out.
     */
    private void compressImage(File file) {
        Luban.with(this).load(file).ignoreBy(100).setTargetDir(getImageDir()).setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and .gif files, in any letter case, are excluded from
                        // compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                AppLog.e(file.getAbsolutePath());
                photoPath = file.getAbsolutePath();
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the activity stays open, so another capture is possible.
                AppLog.e("e-----" + e.getMessage());
            }
        }).launch();
    }

    private String getImageDir() {
        // Creates mvw/image under the external storage root if it is missing; the path is returned
        // whether or not mkdirs created anything.
        String externalCacheRoot = Environment.getExternalStorageDirectory() + "/mvw/image/";
        File file = new File(externalCacheRoot);
        if (file.mkdirs());
        return externalCacheRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        BookShelfHandler.sendDownloadBroadcast(this, "photo", photoPath, sn, null);
        cameraView.stop();
    }


}
