/*
 * Drives one screen that verifies the user by SMS code and then, depending on the integer extra
 * "code", resets the password (0 or any other value), changes the account's phone number (1) or
 * cancels the account (2). onCreate reads the mode and the cached user before initViews relabels
 * the controls for modes 1 and 2. The get-code button starts VerificationCountDown and posts the
 * phone number to the send-message endpoint. The next button checks the phone number and code,
 * then calls updateCellphone, cancelAccount (after a confirmation dialog) or resetPassword. Every
 * request shows the wait dialog first and hides it in both callbacks, and error messages are
 * parsed as JSON whose "detail" field becomes the toast.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cache.CacheManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.User;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import app.common.BookServiceApi;
import app.common.DesCipher;
import common.StringUtils;

import app.database.AppDatabase;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.log.AppLog;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity so the anonymous callbacks and the dialog builder have a Context without
     * writing FindPasswordActivity.this.
     */
    public FindPasswordActivity activity;

    /**
     * 获取短信验证码按钮
     */
    public Button verificationButton;
    /**
     * Counter read only by the handler's message 1000. It is shown and then decremented on each
     * message, so starting at 60 the button shows 60s, 59s, …, 1s and is re-enabled on the 61st
     * message, when the value has reached 0.
     */
    public int remainingSeconds = 60;

    /**
     * 手机号码输入文本框
     */
    public EditText phoneInput;

    /**
     * 短信验证码输入框
     */
    public EditText verificationInput;

    /**
     * 密码输入框
     */
    public EditText passwordInput;
    /**
     * 倒计时
     */
    public VerificationCountDown verificationTimer;

    /**
     * Screen mode taken from the "code" extra: 1 changes the phone number, 2 cancels the account,
     * and every other value resets the password.
     */
    public int mode = 0;

    public TextView title;

    public LinearLayout inputLayout;

    public TextView tips;

    /**
     * Snapshot of the logged-in user taken in onCreate. Its caId is used in the phone-change URL
     * and the cancel body, and its id, token and account are copied into the updated user. Modes 1
     * and 2 therefore need a user to be present.
     */
    public User user;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread and may touch the button. While seconds remain, each
     * message 1000 schedules the next one a second later. At zero it drops any pending ones and
     * restores the button.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                if (remainingSeconds <= 0) {
                    handler.removeMessages(1000);
                    verificationButton.setEnabled(true);
                    verificationButton.setBackgroundResource(R.color.text_orange);
                    verificationButton.setText("获取验证码");
                } else {
                    handler.sendEmptyMessageDelayed(1000, 1000);
                    verificationButton.setEnabled(false);
                    verificationButton.setBackgroundResource(R.color.register_verification_code);
                    verificationButton.setText("重新获取\n" + "（" + remainingSeconds + "s）");
                    remainingSeconds--;
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        activity = this;
        // getIntExtra falls back to 0, so an intent without "code" opens the password-reset flow.
        if (getIntent() != null) {
            mode = getIntent().getIntExtra("code", 0);
        }
        user = MyApplication.getUser();
        initViews();
        // Created after initViews and before any click can arrive. It lasts 60 000 ms and ticks
        // every 1 000 ms.
        verificationTimer = new VerificationCountDown(60 * 1000, 1000);
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_find_password_phone_input);
        verificationInput = (EditText) findViewById(R.id.et_find_password_verification_input);
        passwordInput = (EditText) findViewById(R.id.et_reset_password_input);
        verificationButton = (Button) findViewById(R.id.btn_find_password_get_verification);
        verificationButton.setOnClickListener(this);
        Button btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        ImageButton imageButton = (ImageButton) findViewById(R.id.ib_back);
        title = findViewById(R.id.txtName);
        inputLayout = findViewById(R.id.layout1);
        tips = findViewById(R.id.tips);

        imageButton.setOnClickListener(this);
        // In modes 1 and 2 the password input is never read, so inputLayout is hidden and only the
        // title changes.
        if (mode == 1) {
            inputLayout.setVisibility(View.GONE);
            title.setText("修改手机号");

        } else if (mode == 2) {
            inputLayout.setVisibility(View.GONE);
            title.setText("注销");
            // Fills in the current user's number and locks the field, so the cancellation code is
            // requested for, and checked against, the account's own phone.
            phoneInput.setText(user.getCellphone());
            phoneInput.setEnabled(false);
            btnNext.setText("确认注销");
            tips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending 1000 messages and drops the handler, so no scheduled update reaches the
        // button after the views are destroyed.
        if (null != handler) {
            handler.removeMessages(1000);
            handler = null;
        }
    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    private void sendVerificationCode(String phone) {
        showWaitDialog();
        Map<String, String> params = new HashMap<>();
        params.put("cellPhone", phone);
        // Request body is a one-field JSON object, for example {"cellPhone":"13800000000"}.
        String json = new com.google.gson.Gson().toJson(params);
        AppLog.e(json);
        OkHttpUtils.postString().url("https://accounts.example/uums-api/api/account/app/sendMsg")
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        hideWaitDialog();
                        AppLog.e(e.getMessage());
                        // The exception message is tried as a JSON object with a "detail" field.
                        // If it is not JSON or lacks that field, the error is logged and no toast
                        // appears.
                        try {
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                JSONObject jsonObject = new JSONObject(e.getMessage());
                                Toast.makeText(activity, jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideWaitDialog();
                        try {
                            // The body is URL-decoded before parsing. Success is judged only by
                            // the presence of an "smsCode" key, and any other JSON counts as
                            // failure.
                            response = URLDecoder.decode(response, "utf-8");
                            AppLog.e(response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("smsCode")) {
                                Toast.makeText(activity, "验证码已发送", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(activity, getString(R.string.register_get_verification_code_failed), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Toast.makeText(activity, getString(R.string.register_get_verification_code_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_find_password_get_verification:
                String phone = phoneInput.getText().toString().trim();
                // The trimmed input must be exactly 11 characters. Only the length is checked, not
                // whether they are digits.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    Toast.makeText(activity, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request is sent, so the button stays locked for
                // 60 s even if sending fails.
                verificationTimer.start();
                sendVerificationCode(phone);
                break;
            case R.id.btn_next:
                // Unlike the get-code branch, this text is not trimmed, so a trailing space makes
                // an 11-digit number 12 characters long and it is rejected.
                final String phone1 = phoneInput.getText().toString();
                final String verificationCode = verificationInput.getText().toString();
                if (TextUtils.isEmpty(phone1) || phone1.length() != 11) {
                    Toast.makeText(activity, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(verificationCode)) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (verificationCode.length() != 6) {
                    Toast.makeText(activity, "请输入6位验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mode == 1) {
                    updateCellphone(phone1, verificationCode);
                } else if (mode == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("温馨提示");
                    builder.setMessage("您正在进行帐号注销,如需将已购内容移至新帐号,请联系客服4000000000");
                    // Only this button starts the cancellation; the other one has no listener and
                    // just closes the dialog.
                    builder.setNegativeButton("确定", (dialog, which) -> {
                        cancelAccount(phone1, verificationCode);
                    });
                    builder.setPositiveButton("取消", null);
                    builder.create();
                    builder.show();
                } else {
                    String password = passwordInput.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!StringUtils.isPasswordValid(password)) {
                        Toast.makeText(activity, getString(R.string.password_cannot_tips), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The password is DES-encrypted here, and resetPassword URL-encodes it again
                    // before it goes into the body.
                    resetPassword(phone1, verificationCode, DesCipher.encrypt(password));
                }
                break;
            case R.id.tv_register_agreement:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/upload/agreehtml/agreement.html")));
                break;
            case R.id.tv_register_login:
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Inner class, so it writes straight to the outer activity's verificationButton. It is created
     * once in onCreate, and calling start() again restarts the same timer.
     */
    public class VerificationCountDown extends CountDownTimer {
        public VerificationCountDown(long millisInFuture,
                                     long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs once the 60 s have passed and returns the button to its enabled "get code"
            // state.
            verificationButton.setText("获取验证码");
            verificationButton.setBackgroundResource(R.color.text_orange);
            verificationButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verificationButton.setEnabled(false);
            verificationButton.setBackgroundResource(R.color.register_verification_code);
            // The displayed seconds use integer division, for example 59 870 ms until finish shows
            // "59s".
            verificationButton.setText("重新获取\n" + "（" + millisUntilFinished / 1000 + "s）");
        }
    }

    /**
     * Sends a PUT with the session cookie from CacheManager to a path built from the current
     * user's caId. The response is then used to rebuild and store the local user.
     */
    private void updateCellphone(String phone, String smsCode) {
        showWaitDialog();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The JSON body is assembled by string concatenation, giving
        // {"cellPhone":"…","smsCode":"…"} with the values inserted exactly as typed.
        String info = "{\"cellPhone\":\"" + phone + "\",\"smsCode\":\"" + smsCode + "\"}";
        RequestBody requestBody = RequestBody.create(mediaType, info + "");
        OkHttpUtils.put()
                .addHeader("Cookie", CacheManager.getInstance().getCookie())
                .url("https://accounts.example/uums-api/api/account/app/human/" + user.getCaId() + "/cellphone")
                .requestBody(requestBody)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        hideWaitDialog();
                        AppLog.e(e.getMessage());
                        try {
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                JSONObject jsonObject = new JSONObject(e.getMessage());
                                Toast.makeText(activity, jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideWaitDialog();
                        AppLog.e(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Builds a fresh User from the response. The local id, token and
                            // account are carried over from the current user instead. Any missing
                            // key, including "hit" or "instiutetes", throws and leads to the
                            // failure toast.
                            User user = new User();
                            user.setGenderCode(jsonObject.getString("genderCode"));
                            user.setPortrait(jsonObject.getString("portrait"));
                            user.setName(jsonObject.getString("name"));
                            user.setCaId(jsonObject.getString("id"));
                            user.setId(FindPasswordActivity.this.user.getId());
                            user.setToken(FindPasswordActivity.this.user.getToken());
                            user.setAccount(FindPasswordActivity.this.user.getAccount());
                            user.setCellphone(jsonObject.getString("cellphone"));
                            user.setMajor(jsonObject.getString("hit"));
                            user.setIdentificationNumber(jsonObject.getString("identificationNumber"));
                            user.setInstituteNumber(jsonObject.getJSONArray("instiutetes").toString());
                            user.setGuest("false");
                            Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                            // The new user is stored in the database, then made current in
                            // MyApplication. Result code 201 tells the caller that the number
                            // changed before this screen closes.
                            AppDatabase.getInstance().getUserDao().insertOrReplace(user);
                            MyApplication.setUser(user);
                            MyApplication.getUser();
                            setResult(201);
                            finish();
                        } catch (Exception e) {
                            Toast.makeText(activity, "修改手机号失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 重置密码
     *
     * @param phone
     */
    private void resetPassword(String phone, String smsCode, String pwd) {
        showWaitDialog();
        Map<String, String> params = new HashMap<>();
        params.put("cellPhone", phone);
        params.put("smsCode", smsCode);
        // The encrypted password is URL-encoded with the platform default charset, so characters
        // such as '+', '/' or '=' become %2B, %2F or %3D.
        params.put("pwd", URLEncoder.encode(pwd));
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json + "");
        OkHttpUtils.put().url("https://accounts.example/uums-api/api/account/app/pwd")
                .addHeader("api-version", "3")
                .requestBody(requestBody)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        hideWaitDialog();
                        AppLog.e(e.getMessage());
                        try {
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                JSONObject jsonObject = new JSONObject(e.getMessage());
                                Toast.makeText(activity, jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                            // If the error message is not the expected JSON, a generic
                            // network-error toast is shown instead of staying silent.
                            Toast.makeText(activity, getString(R.string.http_exception_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AppLog.e("response:" + response);
                        hideWaitDialog();
                        // Success is decided only by the word "html" not appearing in the body.
                        // Any other response counts as success and closes the screen.
                        if (response.contains("html")) {
                            Toast.makeText(activity, "修改失败", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, "修改成功", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    }
                });
    }

    /**
     * Posts the phone number, SMS code and the user's caId as humanId. On success it clears every
     * local trace of the session and sends the user back to login.
     */
    private void cancelAccount(String phone, String smsCode) {
        showWaitDialog();
        Map<String, String> params = new HashMap<>();
        params.put("cellPhone", phone);
        params.put("smsCode", smsCode);
        params.put("humanId", user.getCaId());
        String json = new com.google.gson.Gson().toJson(params);
        AppLog.e(json);
        OkHttpUtils.postString().url("https://accounts.example/uums-api/api/logouts")
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call request, Exception e, int id) {
                        hideWaitDialog();
                        AppLog.e(e.getMessage());
                        try {
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                JSONObject jsonObject = new JSONObject(e.getMessage());
                                Toast.makeText(activity, jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                            Toast.makeText(activity, getString(R.string.http_exception_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AppLog.e("response:" + response);
                        hideWaitDialog();
                        if (response.contains("html")) {
                            Toast.makeText(activity, "注销失败", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, "注销成功", Toast.LENGTH_LONG).show();
                            //解除推送并删除用户信息
                            BookServiceApi.unbindPushUser(activity);
                            MyApplication.setUser(null);
                            AppDatabase.getInstance().getUserDao().deleteAll();
                            CacheManager.getInstance().clear();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            // CLEAR_TASK together with NEW_TASK empties the back stack, this
                            // screen included, so LoginActivity becomes the only activity and back
                            // cannot return to the cancelled account.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                    }
                });
    }
}
