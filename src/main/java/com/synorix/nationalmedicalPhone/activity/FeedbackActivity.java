/*
 * Collects a feedback title and message and posts them as JSON, with the current user's CaId, to
 * the feedback service. The submit listener set up in onCreate refuses blank fields before calling
 * sendFeedback. sendFeedback shows the shared progressDialog, and each callback dismisses it. Any
 * HTTP response, whatever its body, counts as success and closes the screen; an error only logs
 * and leaves the form as it was.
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

import com.google.gson.Gson;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.User;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import com.zhy.http.okhttp.OkHttpUtils;

import com.zhy.http.okhttp.callback.StringCallback;

public class FeedbackActivity extends Activity {

    public ImageButton backButton;
    public TextView submitButton;
    public EditText titleInput;
    public EditText contentInput;
    public ProgressDialog progressDialog;

    private void sendFeedback() {
        User user = MyApplication.getUser();
        // The map keys are the wire field names, and key order in the JSON follows HashMap
        // iteration, so it is not fixed.
        Map<String, String> params = new HashMap();
        params.put("title", titleInput.getText().toString().trim());
        params.put("msg", contentInput.getText().toString().trim());
        params.put("humanId", user.getCaId());
        // Shown here rather than in the click handler, so it covers only the network call.
        if(progressDialog != null) {
            progressDialog.show();
        }
        // The body is the Gson form of the map, for example {"title":"a","msg":"b","humanId":"…"}.
        OkHttpUtils.postString().url("https://service.example/feedback")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // No toast appears on error; the user only sees the dialog vanish and can submit
                // again.
                AppLog.e("response---------" + e.getMessage());
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The response body is logged but never inspected, so a server-side rejection
                // still reads as success to the user.
                AppLog.e("response---------" + response);
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        titleInput = (EditText) findViewById(R.id.feed_title);
        contentInput = (EditText) findViewById(R.id.feed_content);
        // The submit button uses the tv_change id from this screen's layout.
        submitButton = (TextView) findViewById(R.id.tv_change);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming before the check makes whitespace-only input count as empty;
                // sendFeedback trims the same way, so what is sent matches what was checked.
                if(TextUtils.isEmpty(contentInput.getText().toString().trim()) ||
                        TextUtils.isEmpty(titleInput.getText().toString().trim())) {
                    Toast.makeText(FeedbackActivity.this, "标题或内容不能为空", Toast.LENGTH_LONG).show();
                } else {
                    sendFeedback();
                }
            }
        });

        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing dialog if the activity goes away while the request is pending.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
