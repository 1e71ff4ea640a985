/*
 * Lets the signed-in user change their account password. onClick checks the three inputs in order:
 * all non-empty, the new one passing StringUtils.isValidPassword, and the two new entries equal.
 * It then encrypts old and new with DesCipher and passes them to changePassword, which PUTs them
 * as JSON for the current user's CaId. The shared progressDialog is shown before the request and
 * dismissed on every callback path, and again in onDestroy if still showing. Only a response whose
 * "status" is true closes the screen.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.log.AppLog;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.google.gson.GsonBuilder;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.User;

import androidx.annotation.Nullable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import common.StringUtils;
import app.common.DesCipher;

import com.zhy.http.okhttp.OkHttpUtils;

import com.zhy.http.okhttp.callback.StringCallback;

public class ChangePwdActivity extends Activity implements View.OnClickListener {

    public ImageButton backButton;
    public TextView changeButton;
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText newPasswordAgainInput;
    public ProgressDialog progressDialog;

    /**
     * Expects strings already encrypted by DesCipher; this method only encodes and sends them.
     */
    private void changePassword(String oldPwd, String newPwd) {
        User user = MyApplication.getUser();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Map<String, String> params = new HashMap<>();
        // Each value is percent-encoded before it goes into the JSON body, so the server receives
        // the encoded form; for example, a space becomes + and & becomes %26.
        params.put("oldPassword", URLEncoder.encode(oldPwd));
        params.put("password", URLEncoder.encode(newPwd));
        String value = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        RequestBody requestBody = RequestBody.create(mediaType, value);
        // The resource path embeds the user's CaId, and the request carries an api-version header
        // of 3.
        OkHttpUtils.put().url("https://accounts.example/uums-api/api/account/" + user.getCaId() + "/password")
                .requestBody(requestBody).addHeader("api-version", "3").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any failure reported here gets the same generic failure toast, and the form
                // stays filled in for another attempt.
                AppLog.e("Exception-----" + e.getMessage());
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(ChangePwdActivity.this, "修改失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                AppLog.e("response-----" + response);
                if (progressDialog != null) progressDialog.dismiss();
                try {
                    // Success requires the body to parse as JSON and hold a boolean "status" of
                    // true. A false value shows the failure toast, while non-JSON or a missing or
                    // non-boolean key lands in the catch with the same toast.
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("status")) {
                        Toast.makeText(ChangePwdActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                        // The screen closes only on confirmed success, so every failure keeps the
                        // user on the form.
                        ChangePwdActivity.this.finish();
                    } else {
                        Toast.makeText(ChangePwdActivity.this, "修改失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ChangePwdActivity.this, "修改失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_change:
                // Inputs are trimmed, so leading and trailing spaces never become part of a
                // password.
                String oldPasswordStr = oldPasswordInput.getText().toString().trim();
                String newPasswordStr = newPasswordInput.getText().toString().trim();
                String newPasswordAgainStr = newPasswordAgainInput.getText().toString().trim();
                // Checks run in a fixed order, so the mismatch message appears only once all
                // fields are filled and the new password already passes the strength rule.
                if (TextUtils.isEmpty(oldPasswordStr) || TextUtils.isEmpty(newPasswordStr) ||
                        TextUtils.isEmpty(newPasswordAgainStr)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
                } else if (!StringUtils.isValidPassword(newPasswordStr)) {
                    Toast.makeText(this, getString(R.string.password_cannot_tips), Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.equals(newPasswordStr, newPasswordAgainStr)) {
                    Toast.makeText(this, "新密码必须一致", Toast.LENGTH_LONG).show();
                } else {
                    if (progressDialog!=null) progressDialog.show();
                    // Both passwords are encrypted here, before changePassword sees them.
                    changePassword(DesCipher.encrypt(oldPasswordStr), DesCipher.encrypt(newPasswordStr));
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        backButton = (ImageButton) findViewById(R.id.ib_back);
        changeButton = (TextView) findViewById(R.id.tv_change);
        oldPasswordInput = (EditText) findViewById(R.id.password_input_old);
        newPasswordInput = (EditText) findViewById(R.id.password_input_new);
        newPasswordAgainInput = (EditText) findViewById(R.id.password_input_new_again);

        backButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        // The dialog is created once and reused, and it is only shown after validation passes.
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog when the activity is destroyed mid-request keeps it from outliving
        // its window.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
