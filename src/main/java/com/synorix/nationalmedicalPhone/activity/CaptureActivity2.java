/*
 * Scans a QR code, either from live camera frames or from an image the user picks from the
 * gallery, and broadcasts the decoded text through BookShelfHandler before closing. ZXingView
 * drives both paths: onStart and onStop open and release the camera, and onActivityResult hands a
 * picked image's file path to decodeQRCode. Either way the result comes back through the delegate
 * callback onScanQRCodeSuccess. The serial number read from the "sn" extra in onCreate goes out
 * with every broadcast.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.synorix.nationalmedicalPhone.R;

import androidx.annotation.Nullable;

import app.fragment.WebViewFragment;

import app.common.BookShelfHandler;
import app.common.DeviceHelper;

public class CaptureActivity2 extends Activity implements QRCodeView.Delegate {

    public ZXingView zxingView;
    public ImageButton backButton;
    public TextView photoButton;
    /**
     * Read once from the "sn" intent extra; stays null when the caller passed none, and is then
     * forwarded as null.
     */
    public String serialNumber;

    /**
     * Gives a 200 ms haptic cue on a successful scan; Android requires the VIBRATE permission for
     * this call.
     */
    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmed results for request code 100 are handled; a cancelled pick
        // (RESULT_CANCELED) falls through silently with no toast.
        if (requestCode == 100  && resultCode == RESULT_OK) {

            if (data != null) {
                String picturePath;
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Asks MediaStore for the DATA column to turn the content URI into a filesystem
                // path, because decodeQRCode takes a path rather than a URI.
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    boolean hasRow = cursor.moveToFirst();
                    //获得用户选择的图片的索引值
                    int index = cursor.getColumnIndex(proj[0]);
                    picturePath = hasRow && index >= 0 ? cursor.getString(index) : uri.getPath();
                    cursor.close();
                } else {
                    picturePath = uri.getPath();
                }
                if (zxingView != null) {
                    zxingView.decodeQRCode(picturePath);//解析图片
                }
            } else {
                // RESULT_OK with no Intent means no image URI came back.
                Toast.makeText(this, "图片选取失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        zxingView = (ZXingView) findViewById(R.id.zxingview);
        // Must be set before the camera starts in onStart, so both scan results and camera errors
        // reach this activity.
        zxingView.setDelegate(this);//设置二维码扫描的监听
        serialNumber = getIntent().getStringExtra("sn");

        backButton = (ImageButton) findViewById(R.id.capture_imageview_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        photoButton = (TextView) findViewById(R.id.photo);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceHelper.openGalleryPicker(CaptureActivity2.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the scanner's resources once the activity is going away.
        zxingView.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate2();
        BookShelfHandler.sendDownloadBroadcast(CaptureActivity2.this, WebViewFragment.scanAction, result, serialNumber, "");
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // No retry happens here; the screen closes and the user must reopen it.
        Toast.makeText(this, "相机打开失败,请重试", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pairing startCamera with stopCamera in onStop keeps the camera held only while the
        // screen is visible; startSpotAndShowRect begins continuous detection and draws the
        // framing box.
        zxingView.startCamera();
        zxingView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        super.onStop();
        zxingView.stopCamera();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }
}
