/*
 * Signs the user in, either with a phone or email and a password, or as a guest keyed by a device
 * id. Every click, including the two buttons inside the guest dialog built in initViews, goes to
 * onClick, which validates input and calls login. login posts a JSON body. On success it stores
 * the returned user in the greenDAO user table and in MyApplication, then opens MainActivity and
 * finishes. Failures are reported by toast or dialog.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.log.AppLog;

import okhttp3.Call;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.db.dao.UserDao;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import app.database.AppDatabase;

import app.dialog.GuestLoginDialog;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.BookServiceApi;
import app.common.DesCipher;
import app.common.PreferenceHelper;
import app.common.TextValidator;

import com.zhy.http.okhttp.OkHttpUtils;

import com.zhy.http.okhttp.callback.StringCallback;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public EditText phoneEdit;
    public EditText passwordEdit;
    public ImageView closeButton;
    public Activity activity;

    /**
     * Built once in initViews with dialog_guest_login as its content; the look-around link shows
     * it, and both of its buttons dismiss it.
     */
    public GuestLoginDialog guestDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        initViews();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_login_phone_email_input);
        passwordEdit = (EditText) findViewById(R.id.et_login_password_input);
        closeButton = (ImageView) findViewById(R.id.btnClose);
        TextView login_login_in = (TextView) findViewById(R.id.tv_login);
        TextView tv_login_register = (TextView) findViewById(R.id.tv_login_register);
        TextView login_forget_password = (TextView) findViewById(R.id.tv_login_find_password);
        TextView tv_login_look_around = (TextView) findViewById(R.id.tv_login_look_around);
        login_login_in.setOnClickListener(this);
        tv_login_register.setOnClickListener(this);
        login_forget_password.setOnClickListener(this);
        tv_login_look_around.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The dialog's buttons use this activity as their listener, so their ids are handled in
        // the same switch as the screen's own buttons.
        View view = View.inflate(this.activity, R.layout.dialog_guest_login, null);
        view.findViewById(R.id.tv_guest_phone_login).setOnClickListener(this);
        view.findViewById(R.id.tv_guest_login).setOnClickListener(this);

        guestDialog = new GuestLoginDialog(this.activity);
        if (guestDialog.getWindow() != null) {
            // A ColorDrawable with no color set is fully transparent, so only the inflated layout
            // is visible.
            guestDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        }
        guestDialog.setContentView(view);
    }


    private void login(final String account, final String password, final boolean isGuest) {
        showWaitDialog("正在登录");

        Map<String, String> map = new HashMap<>();
        map.put("account", account);
        map.put("password", password);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String params = gson.toJson(map);

        OkHttpUtils.postString().url("https://api.example/login")
                .content(params).headers(BookServiceApi.getHeaders()).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any missing key makes getString throw. That lands in the JSONException
                    // branch and shows the generic login failure toast, the same as a malformed
                    // body.
                    if (object.getBoolean("status")) {
                        // The User's token comes from "previousToken" and its account from
                        // "token". The cellphone arrives encrypted and is decrypted with DesCipher
                        // before it is stored.
                        String token = object.getString("previousToken");
                        String caId = object.getString("userID");
                        String cellphone = object.getString("cellphone");
                        String account = object.getString("token");
                        String name = object.getString("name");
                        String portrait = object.getString("portrait");

                        User loginUser = new User();
                        loginUser.setToken(token);
                        // Stored as the text "true" or "false"; the guest check below compares
                        // against that text.
                        loginUser.setGuest(isGuest + "");
                        loginUser.setCaId(caId);
                        loginUser.setCellphone(DesCipher.decrypt(cellphone));
                        loginUser.setName(name);
                        loginUser.setAccount(account);
                        loginUser.setPortrait(portrait);

                        AbstractDao<User, String> dao = AppDatabase.getDaoSession().getUserDao();
                        // Looks up an earlier row with the same caId, so a repeat login reuses its
                        // id and insertOrReplace overwrites that row instead of adding a second
                        // one.
                        User user = dao.queryBuilder().where(UserDao.Properties.CaId.eq(loginUser.getCaId())).unique();
                        if (user != null && !TextUtils.isEmpty(user.getId())) {
                            loginUser.setId(user.getId());
                        } else {   //未保存过账户，使用caid来作为保存时的主键
                            loginUser.setId(loginUser.getCaId());
                        }
                        dao.insertOrReplace(loginUser);

                        // 保存到内存供使用
                        MyApplication.setUser(loginUser);
                        MyApplication.getCurrentUser();
                        if ("true".equals(loginUser.getGuest())) {
                            //没有账号的时候记住最后用过的随机账号名
                            PreferenceHelper.getInstance(activity).put("visitor", loginUser.getToken());
                        }

                        // Passes the user in the "user" extra and then finishes, so going back
                        // from MainActivity does not return to the login form.
                        hideWaitDialog();
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("user", loginUser);
                        startActivity(intent);
                        finish();
                    } else {
                        hideWaitDialog();
                        // A missing "reason" key throws and falls into the catch, giving the
                        // generic failure toast. An empty reason gives the same toast, and any
                        // other text is shown in a dialog.
                        String reason = object.getString("reason");
                        if (TextUtils.isEmpty(reason)) {
                            Toast.makeText(activity, getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("温馨提示");
                            builder.setMessage(reason);
                            builder.setNegativeButton("确定", null);
                            builder.create();
                            builder.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                    hideWaitDialog();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideWaitDialog();
                AppLog.e(e.getMessage());
                try {
                    // The error message is parsed as JSON with a "detail" field. A non-JSON
                    // message, or one without detail, falls through to the generic network error
                    // toast. An empty message shows nothing beyond closing the wait dialog.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        JSONObject object = new JSONObject(e.getMessage());
                        Toast.makeText(activity, object.getString("detail"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(activity, getString(R.string.http_exception_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // Only the password is trimmed; the username is sent as typed. The password is
                // encrypted with DesCipher before login, so the request body carries only the
                // encrypted form.
                String username = phoneEdit.getText().toString();
                String pw = passwordEdit.getText().toString().trim();
                if (TextValidator.isEmpty(username)) {
                    Toast.makeText(activity, getString(R.string.username_cannot_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextValidator.isEmpty(pw)) {
                    Toast.makeText(activity, getString(R.string.password_cannot_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                login(username, DesCipher.encrypt(pw), false);
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(activity, RegisterActivity.class));
                break;
            case R.id.tv_login_find_password:
                startActivity(new Intent(activity, FindPasswordActivity.class));
                break;
            case R.id.btnClose:
                // Goes back to SplashActivity and finishes this screen.
                Intent intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_login_look_around:
                guestDialog.show();
                break;
            case R.id.tv_guest_phone_login:
                guestDialog.dismiss();
                // Only closes the dialog, leaving the user on the phone and password form.
                break;
            case R.id.tv_guest_login:
                guestDialog.dismiss();
                // 游客账号与启动页相同：保存的DeviceId，否则ANDROID_ID；游客不带密码
                String id = PreferenceHelper.getInstance(activity).getString("DeviceId", "");
                if (TextUtils.isEmpty(id)) {
                    id = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
                }
                // Guests send an empty, unencrypted password, and login stores the resulting user
                // with guest set to "true".
                login(id, "", true);
                break;
        }
    }


}
