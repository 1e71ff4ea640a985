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
import ca.a0_2;
import ca.e_2;
import ca.v_2;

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

import t7.c_2;

import v7.f_2;

public class ChangePwdActivity extends Activity implements View.OnClickListener {

    public ImageButton backButton;
    public TextView changeButton;
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText newPasswordAgainInput;
    public ProgressDialog progressDialog;

    private void changePassword(String oldPwd, String newPwd) {
        User user = MyApplication.getUser();
        v_2 mediaType = v_2.c("application/json; charset=utf-8");
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", URLEncoder.encode(oldPwd));
        params.put("password", URLEncoder.encode(newPwd));
        String value = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        a0_2 requestBody = a0_2.d(mediaType, value);
        c_2.n().h("https://accounts.example/uums-api/api/account/" + user.getCaId() + "/password")
                .j(requestBody).c("api-version", "3").d().e(new f_2() {
            @Override
            public void d(e_2 call, Exception e, int id) {
                AppLog.e("Exception-----" + e.getMessage());
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(ChangePwdActivity.this, "修改失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void e(String response, int id) {
                AppLog.e("response-----" + response);
                if (progressDialog != null) progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("status")) {
                        Toast.makeText(ChangePwdActivity.this, "修改成功", Toast.LENGTH_LONG).show();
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
                String oldPasswordStr = oldPasswordInput.getText().toString().trim();
                String newPasswordStr = newPasswordInput.getText().toString().trim();
                String newPasswordAgainStr = newPasswordAgainInput.getText().toString().trim();
                if (TextUtils.isEmpty(oldPasswordStr) || TextUtils.isEmpty(newPasswordStr) ||
                        TextUtils.isEmpty(newPasswordAgainStr)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
                } else if (!StringUtils.isValidPassword(newPasswordStr)) {
                    Toast.makeText(this, getString(R.string.password_cannot_tips), Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.equals(newPasswordStr, newPasswordAgainStr)) {
                    Toast.makeText(this, "新密码必须一致", Toast.LENGTH_LONG).show();
                } else {
                    if (progressDialog!=null) progressDialog.show();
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
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
