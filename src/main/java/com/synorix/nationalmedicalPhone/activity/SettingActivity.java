/*
 * Builds a settings screen as a vertical list of menu rows and routes each tap by the string
 * resource id stored in the row's tag. A tap can open another screen, show a share dialog, place a
 * phone call, or clear two web-view cache folders. Clearing checks the folders on the UI thread,
 * deletes them on a worker thread, then posts to a main-thread Handler that dismisses the progress
 * dialog and shows a toast. From Android 6.0 on, calling needs the CALL_PHONE permission at
 * runtime. When it is missing, it is requested with code 1, and onRequestPermissionsResult places
 * the call once the permission is granted.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.log.AppLog;

import com.synorix.nationalmedicalPhone.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.ShareDialog;

import app.common.FileUtils;
import app.common.MenuItemFactory;

import androidx.core.app.ActivityCompat;

import androidx.core.content.PermissionChecker;

public class SettingActivity extends Activity {
    public ImageButton backButton;
    public LinearLayout contentLayout;
    public ProgressDialog progressDialog;
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread here because the field is set up with the activity. That lets the deletion worker
     * hand its completion back to the UI. Any message, whatever its what value, dismisses the
     * dialog and shows the toast.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null)
                progressDialog.dismiss();
            Toast.makeText(SettingActivity.this, "清除成功", Toast.LENGTH_LONG).show();
        }
    };
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            // The tag's text must be a decimal int; a non-numeric tag throws
            // NumberFormatException. The value is compared against the same string resource ids
            // that addMenuItems passes as row labels, and an id matching no case is ignored.
            int tag = Integer.parseInt(view.getTag().toString());
            switch (tag) {
                case R.string.setting_clear_cache:
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    String PATH = getDir("xwalkcore", Context.MODE_PRIVATE).getAbsolutePath() + "/Default/Cache/";
                    String cachePath = getDir("xwalkcore", Context.MODE_PRIVATE).getAbsolutePath() + "/Default/Application Cache/";
                    // The two folders are joined with a comma and split apart again inside
                    // deleteFiles, so neither path may itself contain a comma.
                    deleteFiles(PATH + "," + cachePath);

                    break;
                case R.string.setting_feedback:
                    startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
                    break;
                case R.string.setting_versioninfo:

                    startActivity(new Intent(SettingActivity.this, VersionInfoActivity.class));
                    break;
                case R.string.setting_share:
                    ShareDialog dig = new ShareDialog(SettingActivity.this,null);
                    dig.show();
                    break;
                case R.string.setting_take_phone:
                    // Below Android 6.0 the permission comes with installation, so the call is
                    // placed directly. From 6.0 on it is checked first. If it is missing, it is
                    // requested with code 1 and no call is attempted here;
                    // onRequestPermissionsResult places the call after a grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionChecker.checkSelfPermission(SettingActivity.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SettingActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            try {
                                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
                            startActivity(intent);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.string.setting_password:
                    intent = new Intent(SettingActivity.this, ChangePwdActivity.class);
                    startActivity(intent);
                    break;
                case R.string.me_written_of:
                    intent = new Intent(SettingActivity.this, FindPasswordActivity.class);
                    // Reuses FindPasswordActivity for this row and passes an int extra "code" of
                    // 2; what that value selects is up to the started activity.
                    intent.putExtra("code", 2);
                    startActivity(intent);
                    break;
            }
        }
    };

    // Deletes the comma-separated directories on a background thread
    private void deleteFiles(String PATH) {
        // Existence is checked on the calling thread, and a missing path is skipped after the
        // dialog is dismissed. If both folders are absent, the dialog closes at once, the worker
        // receives an empty list, and it still posts message 1, so the toast appears anyway.
        String[] paths = PATH.split(",");
        final List<File> files = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            File file = new File(paths[i]);
            if(!file.exists()){
                AppLog.e("2222");
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                continue;
            }
            files.add(file);
        }
        // The list is final so the anonymous Runnable can capture it. The worker deletes each
        // collected entry and then signals the handler, because toast and dialog work has to
        // happen on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < files.size(); i++) {
                    FileUtils.deleteFile(files.get(i));
                }
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * A divider goes before the first row, between rows and after the last, so these seven rows
     * produce eight dividers. The order of these calls is the order shown on screen.
     */
    private void addMenuItems() {
        contentLayout.addView(MenuItemFactory.createDivider());
        contentLayout.addView(MenuItemFactory.createItem(R.mipmap.feedback, R.string.setting_feedback,
                itemClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
        contentLayout.addView(MenuItemFactory.createItem(R.mipmap.version_information,
                R.string.setting_versioninfo, itemClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
        contentLayout.addView(MenuItemFactory.createItem(R.mipmap.share, R.string.setting_share, itemClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
        // The contact row also shows setting_phone_number as a value next to its label.
        contentLayout.addView(MenuItemFactory.createItemWithValue(R.mipmap.contact_us,
                R.string.setting_take_phone, R.string.setting_phone_number, itemClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
        contentLayout.addView(MenuItemFactory.createItem(R.mipmap.change_pwd, R.string.setting_password, itemClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
        contentLayout.addView(MenuItemFactory.createItem(R.mipmap.clean_cache, R.string.setting_clear_cache, itemClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
        contentLayout.addView(MenuItemFactory.createItem(R.mipmap.zhuxiao, R.string.me_written_of, itemClickListener));
        contentLayout.addView(MenuItemFactory.createDivider());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        contentLayout = (LinearLayout) findViewById(R.id.set_content);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });
        addMenuItems();
        // One ProgressDialog is created here and reused: the cache row shows it, and the handler
        // or deleteFiles dismisses it.
        progressDialog = new ProgressDialog(this);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the CALL_PHONE request above. grantResults can be empty when the request
        // is interrupted, hence the length check; 0 is PackageManager.PERMISSION_GRANTED. Any
        // other outcome shows a toast asking for the call permission.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
                    startActivity(intent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(this, "请设置拨打电话权限", Toast.LENGTH_LONG).show();
            }
        }
    }
}
