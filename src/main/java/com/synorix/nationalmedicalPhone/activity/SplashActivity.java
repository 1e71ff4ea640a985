/*
 * Shows a splash image and decides which screen the app opens next. On creation it starts a
 * visitor login when there is no stored user or the user has no token. It then either proceeds or
 * first shows a privacy dialog, whose agreement is saved in FlagHelper. From Android 6.0 on,
 * proceeding needs four runtime permissions. Once they are held or granted, a delayed handler
 * message runs the routing 2.5 seconds later. The visitor login posts JSON credentials, and a true
 * "status" stores the resulting User in the database, in MyApplication and in preferences, which
 * the routing waits for.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import app.log.AppLog;

import okhttp3.Call;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.User;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import app.database.AppDatabase;

import app.dialog.PrivacyDialog;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.BookServiceApi;
import app.common.FlagHelper;
import app.common.PreferenceHelper;

import androidx.core.app.ActivityCompat;

import com.zhy.http.okhttp.OkHttpUtils;

import androidx.core.content.PermissionChecker;

import com.zhy.http.okhttp.callback.StringCallback;

public class SplashActivity extends BaseActivity {
    public ImageView splashImage;
    /**
     * All four permissions are requested together with request code 0 and checked one by one in
     * hasAllPermissions.
     */
    public String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE};

    public Context context;

    /**
     * The what value is never read. A set guide_flag, or a version of 0 or 1, opens the guide.
     * Higher versions open MainActivity only when a user exists; otherwise the visitor login is
     * retried and the check runs again after the delay.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // guide_flag defaults to true, so an install with no stored value always opens the
            // guide first.
            if (PreferenceHelper.getInstance(context)
                    .getBoolean("guide_flag", true)) {

                startActivity(new Intent(context,GuideActivity.class));
            } else {
                //引导页加载过,判断加载哪一版
                int version = PreferenceHelper.getInstance(context)
                        .getInt("guide_flag_version", 0);
                switch (version) {
                    case 0:
                    case 1:
                        startActivity(new Intent(context,GuideActivity.class));
                        break;
                    default:
                        User user = MyApplication.getUser();
                        if (user != null) {
                            //登陆过主页
                            Intent i = new Intent(context, MainActivity.class);
                            // The "url" extra is forwarded to MainActivity only when it is
                            // non-empty.
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
                                i.putExtra("url", getIntent().getStringExtra("url"));
                            }
                            startActivity(i);
                        } else {
                            loginAsVisitor();
                            handler.sendEmptyMessageDelayed(1000, 2500);
                            // Returning here skips finish() below, which keeps the splash open for
                            // the next pass.
                            return;
                        }
                        break;
                }
            }
            // Every branch that starts another screen finishes the splash, so back does not return
            // to it.
            finish();
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.splash_bg);
        context = this;
        User user = MyApplication.getUser();
        if(user==null){
            // The login is asynchronous; navigation retries it until a user exists.
            loginAsVisitor();
        }else if(TextUtils.isEmpty(user.getToken())){
            loginAsVisitor();
        }

        // The flag defaults to false, so the first launch shows the privacy dialog.
        boolean hasPrivacyFlag = FlagHelper.getBoolean("privacy_flag",false);
        if(hasPrivacyFlag) {
            navigateNext();
        }else{
            PrivacyDialog dig = new PrivacyDialog(this);
            dig.show();
            dig.setListener(new PrivacyDialog.PrivacyListener() {
                @Override
                public void onAgree() {

                    // Declining finishes without saving the flag, so the dialog appears again on
                    // the next launch.
                    navigateNext();
                    FlagHelper.put("privacy_flag",true);
                }

                @Override
                public void onDisagree() {
                    finish();
                }
            });
        }
    }




    /**
     * Returns false at the first permission not granted and true only when every entry is granted;
     * an empty array would return false.
     */
    private boolean hasAllPermissions() {
        boolean hasPermission = false;
        for (String per : permissions) {
            if (PermissionChecker.checkSelfPermission(this,per) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            hasPermission = true;
        }
        return hasPermission;
    }
    private void navigateNext(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(hasAllPermissions()){
                // The 2500 ms delay is how long the splash stays up before routing.
                handler.sendEmptyMessageDelayed(1000, 2500);
            }else{
                ActivityCompat.requestPermissions(this, permissions, 0);
            }
        } else {
            handler.sendEmptyMessageDelayed(1000, 2500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops a delayed routing pass from starting screens after the
        // splash is destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }


    private void loginAsVisitor() {
        Map params = new HashMap<>();
        params.put("instituteNumber", "YOUR_INSTITUTE_NUMBER");
        params.put("password", "YOUR_PASSWORD");
        // A stored "DeviceId" preference is used as the account if present, otherwise the device's
        // ANDROID_ID.
        String id = PreferenceHelper.getInstance(context).getString("DeviceId", "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
        }
        params.put("account", id);
        OkHttpUtils.postString().url("https://app.example/login")
                .content(new Gson().toJson(params))
                .headers(BookServiceApi.getJsonHeaders(true))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            AppLog.e(response);
                            JSONObject json = new JSONObject(response);
                            // previousToken becomes both the user's token and id, userID becomes
                            // caId, and the reply's "token" becomes the account; the user is
                            // marked as a guest.
                            if (json.getBoolean("status")) {
                                String previousToken = json.getString("previousToken");
                                String caId = json.getString("userID");
                                String account = json.getString("token");
                                User user = new User();
                                user.setToken(previousToken);
                                user.setCaId(caId);
                                user.setGuest("true");
                                user.setId(previousToken);
                                user.setAccount(account);
                                // The user is saved in the database for later launches, set in
                                // MyApplication for the routing check, and its token is kept under
                                // "visitor".
                                AppDatabase.getInstance().getUserDao().insertOrReplace(user);
                                MyApplication.setUser(user);
                                PreferenceHelper.getInstance(context).putString("visitor",user.getToken());
                            }
                        } catch (JSONException e) {
                            AppLog.e(e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    // Errors are dropped; only the routing pass's retry sends another login
                    // request.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry shows a toast and finishes. Routing is scheduled only when results are
        // present, because an interrupted request can return an empty array.
        if (requestCode == 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != 0) {
                    Toast.makeText(this, "请设置相机和存储权限", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }
            if (grantResults.length > 0) {
                handler.sendEmptyMessageDelayed(1000, 2500);
            }
        }

    }
}
