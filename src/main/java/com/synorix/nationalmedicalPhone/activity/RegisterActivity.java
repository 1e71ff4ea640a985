/*
 * Checks the email, the password and its confirmation in that order, stopping with a toast at the
 * first failure, then submits them through RegiestSyncTask behind a wait dialog. An AppException
 * shows its own toast. A clean result closes the screen back to login, and anything else shows the
 * server's error text or a generic failure.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.RegiestBean;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.RegiestSyncTask;
import com.synorix.nationalmedicalPhone.sync.RegiestSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;

import common.StringUtils;

/**
 * 注册：邮箱和密码经 RegiestSyncTask 提交，成功后回到登录界面。
 */
public class RegisterActivity extends BaseActivity {

    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        emailInput = (EditText) findViewById(R.id.et_register_email);
        passwordInput = (EditText) findViewById(R.id.et_register_password);
        confirmInput = (EditText) findViewById(R.id.et_register_password_confirm);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.tv_register_agreement).setOnClickListener(this);
        findViewById(R.id.tv_register_login).setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                register();
                break;
            case R.id.tv_register_agreement:
                // Opens the agreement page in an external viewer.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/upload/agreehtml/agreement.html")));
                break;
            case R.id.tv_register_login:
                // The login link only closes this screen, returning to whichever screen opened it.
                finish();
                break;
        }
    }

    private void register() {
        // Inputs are trimmed, so spaces at either end are neither sent nor counted toward the
        // password length.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (!StringUtils.isEmail(email)) {
            Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtils.isPasswordValid(password)) {
            Toast.makeText(this, "密码需为6-16位字母和数字", Toast.LENGTH_SHORT).show();
            return;
        }
        // The confirmation is trimmed too, so it is compared the same way the password was read.
        if (!password.equals(confirmInput.getText().toString().trim())) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        RegiestSyncTaskBean bean = new RegiestSyncTaskBean();
        bean.setEmail(email);
        bean.setPassword(password);
        // The info starts with no data; the bean is attached afterwards through setData.
        SyncTaskInfo info = new SyncTaskInfo(null);
        info.setData(bean);
        showWaitDialog("正在注册");
        new RegiestSyncTask(this, new ISyncListener() {
            @Override
            public void onSyncCancelled() {
                // A cancelled task must still remove the wait dialog.
                hideWaitDialog();
            }

            @Override
            public void onSyncProgress(int offset, int total, int type) {
            }

            @Override
            public void onSyncEnd(SyncTaskBackInfo result) {
                // The dialog is hidden first, so every outcome below leaves it closed.
                hideWaitDialog();
                // A failure raised by the task arrives as an AppException in getResult and reports
                // itself.
                if (result.getResult() instanceof AppException) {
                    ((AppException) result.getResult()).makeToast(RegisterActivity.this);
                    return;
                }
                RegiestBean regiest = (RegiestBean) result.getData();
                // Success needs a RegiestBean with an empty error and a result other than "false",
                // so a null result still counts as success.
                if (regiest != null && TextUtils.isEmpty(regiest.getError()) && !"false".equals(regiest.getResult())) {
                    Toast.makeText(RegisterActivity.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Shows the server's error text when there is one, otherwise a generic failure
                    // message, including when no bean came back.
                    Toast.makeText(RegisterActivity.this, regiest != null && !TextUtils.isEmpty(regiest.getError())
                            ? regiest.getError() : "注册失败", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(info);
    }
}
