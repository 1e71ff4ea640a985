/*
 * Shows the details of one invoice record fetched by its id, and offers the one follow-up action
 * that the record's state allows. onCreate reads the id from the launching intent, binds the views
 * and starts loadInvoiceInfo. Its callback parses the reply into an InvoiceInfo and hands it to
 * fillInvoiceInfo. fillInvoiceInfo sets the status text and relabels the submit button. onClick
 * later reads that label back to choose between reopenInvoice and sendInvoiceEmail, so the button
 * text acts as state shared between these methods. The receiptId field is used by every request
 * and is also passed to the detail screen opened from the layout container.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.InvoiceInfo;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.DeviceHelper;

import com.zhy.http.okhttp.OkHttpUtils;

import com.zhy.http.okhttp.callback.StringCallback;

import app.log.AppLog;

public class InvoiceRecordInfoActivity
        extends Activity
        implements View.OnClickListener {

    //ui
    public ImageButton       backButton;
    /**
     * These text views are bound in initViews and written only by fillInvoiceInfo, so they stay
     * null until onCreate has run initViews.
     */
    public TextView          companyText;
    public TextView          emailText;
    public TextView          phoneText;
    public TextView          numberText;
    public TextView          moneyText;
    public TextView          statusText;
    public TextView          codeText;
    public TextView          receiptNumText;
    public TextView          captchaText;
    public TextView          addressText;
    public TextView          companyPhoneText;
    public TextView          bankNumText;
    public TextView          bankNameText;
    /**
     * Its label doubles as state: fillInvoiceInfo writes one of three labels, and onClick compares
     * against the failure label to pick which request to send.
     */
    public Button            submitButton;
    /**
     * Tapping this container opens the detailed invoice screen for the same receiptId.
     */
    public RelativeLayout layoutContainer;
    /**
     * Created in onCreate before loadInvoiceInfo runs; only the initial fetch shows and dismisses
     * it, while the reopen and mail requests run without it.
     */
    public LoadingDialog  loadingDialog;
    //参数
    public String receiptId = "";

    /**
     * Fetches the record with a GET whose last path segment is receiptId, so id 42 requests
     * .../receipts/42. If the launching intent had no id extra, receiptId is null and string
     * concatenation makes the path end in the text null.
     */
    private void loadInvoiceInfo() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String invoiceUrl = "https://api.invoice-service.example/receipts/" + receiptId;
        OkHttpUtils.get()
                     .url(invoiceUrl)
                     .build()
                     .execute(new StringCallback() {
                         @Override
                         public void onError(Call response, Exception e, int id) {
                             AppLog.e("Exception----" + e.getMessage());
                             // The dialog is dismissed on both outcomes so that a failed request
                             // does not leave it on screen; a network error is only logged and
                             // shows the user no message.
                             if (loadingDialog != null) {
                                 loadingDialog.dismiss();
                             }
                         }

                         @Override
                         public void onResponse(String response, int id) {
                             AppLog.e("response----" + response);
                             if (loadingDialog != null) {
                                 loadingDialog.dismiss();
                             }
                             try {
                                 // A reply that is not JSON, lacks the success flag or lacks a
                                 // required field throws JSONException, which the catch only logs,
                                 // so the views keep whatever the layout gave them.
                                 JSONObject jsonObject = new JSONObject(response);
                                 boolean success = jsonObject.getBoolean("success");
                                 if (success) {
                                     // The data object is rebuilt from its own JSON text, giving a
                                     // separate object that is then read field by field.
                                     JSONObject dataObject = new JSONObject(jsonObject.getJSONObject(
                                             "data").toString());
                                     InvoiceInfo info = new InvoiceInfo();
                                     // state, unitName, email, cellphone, money, ghdwsbh and
                                     // receiptMsg are read with strict getters and must be
                                     // present; one missing key aborts the whole fill before
                                     // fillInvoiceInfo is reached.
                                     info.setState(dataObject.getString("state"));
                                     info.setInfoCompany(dataObject.getString("unitName"));
                                     info.setInfoEmail(dataObject.getString("email"));
                                     info.setInfoPhone(dataObject.getString("cellphone"));
                                     info.setInfoMoney(dataObject.getDouble("money"));
                                     info.setInfoNumber(dataObject.getString("ghdwsbh"));
                                     // The optional fields are checked with isNull, which is true
                                     // both when the key is absent and when it holds JSON null.
                                     // They default to an empty string, so the matching text view
                                     // is cleared instead of failing the parse.
                                     if ( ! dataObject.isNull("receiptCode")) {
                                         info.setReceiptCode(dataObject.getString("receiptCode"));
                                     } else {
                                         info.setReceiptCode("");
                                     }
                                     if ( ! dataObject.isNull("receiptNum")) {
                                         info.setReceiptNum(dataObject.getString("receiptNum"));
                                     } else {
                                         info.setReceiptNum("");
                                     }
                                     if ( ! dataObject.isNull("captcha")) {
                                         info.setCaptcha(dataObject.getString("captcha"));
                                     } else {
                                         info.setCaptcha("");
                                     }
                                     if ( ! dataObject.isNull("unitTel")) {
                                         info.setUnitTel(dataObject.getString("unitTel"));
                                     } else {
                                         info.setUnitTel("");
                                     }
                                     if ( ! dataObject.isNull("unitAddress")) {
                                         info.setUnitAddress(dataObject.getString("unitAddress"));
                                     } else {
                                         info.setUnitAddress("");
                                     }
                                     if ( ! dataObject.isNull("bankName")) {
                                         info.setBankName(dataObject.getString("bankName"));
                                     } else {
                                         info.setBankName("");
                                     }
                                     if ( ! dataObject.isNull("bankNum")) {
                                         info.setBankNum(dataObject.getString("bankNum"));
                                     } else {
                                         info.setBankNum("");
                                     }
                                     info.setInfoContent(dataObject.getString("receiptMsg"));
                                     //填充数据
                                     fillInvoiceInfo(info);
                                 } else {
                                     // A reply with success false shows a long toast and leaves
                                     // the views unfilled, and the submit button keeps its layout
                                     // label.
                                     Toast.makeText(InvoiceRecordInfoActivity.this, "获取数据失败",
                                                    Toast.LENGTH_LONG
                                     )
                                          .show();
                                 }
                             } catch (JSONException e) {
                                 AppLog.e(e.getMessage());
                             }
                         }
                     });
    }

    /**
     * Binds every view and registers this activity as the click listener for the back button, the
     * submit button and the layout container. It must run before loadInvoiceInfo's callback
     * reaches fillInvoiceInfo, which writes into these views.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.bt_sure);
        submitButton.setOnClickListener(this);
        numberText = (TextView) findViewById(R.id.edit_number);
        emailText = (TextView) findViewById(R.id.edit_email);
        phoneText = (TextView) findViewById(R.id.edit_phone);
        companyText = (TextView) findViewById(R.id.edit_company);
        moneyText = (TextView) findViewById(R.id.money);
        statusText = (TextView) findViewById(R.id.status);
        codeText = (TextView) findViewById(R.id.code);
        receiptNumText = (TextView) findViewById(R.id.number);
        captchaText = (TextView) findViewById(R.id.checkCode);
        addressText = (TextView) findViewById(R.id.edit_address);
        bankNumText = (TextView) findViewById(R.id.edit_bank_number);
        bankNameText = (TextView) findViewById(R.id.edit_bank);
        companyPhoneText = (TextView) findViewById(R.id.edit_company_phone);
        layoutContainer = (RelativeLayout) findViewById(R.id.layout);
        layoutContainer.setOnClickListener(this);
    }

    /**
     * Posts receiptId as a form parameter to the reopen endpoint and reports the outcome only by
     * toast. It does not reload the record, so the status text and the button label stay as they
     * were.
     */
    private void reopenInvoice() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("receiptId", receiptId);
        String invoiceUrl = "https://api.invoice-service.example" + "/receipts/reopen";
        OkHttpUtils.post()
               .url(invoiceUrl)
               .params(requestParams)
               .build()
               .execute(new StringCallback() {
                   @Override
                   public void onError(Call response, Exception e, int id) {
                       // Network errors are only logged; no toast is shown.
                       AppLog.e("Exception----" + e.getMessage());
                   }

                   @Override
                   public void onResponse(String response, int id) {
                       AppLog.e("response----" + response);
                       try {
                           JSONObject jsonObject = new JSONObject(response);
                           // On failure the server's message is shown when it is non-empty,
                           // otherwise a default failure text. If the message key is absent,
                           // getString throws and the catch logs it without any toast.
                           if (jsonObject.getBoolean("success")) {
                               Toast.makeText(InvoiceRecordInfoActivity.this, "开票成功",
                                              Toast.LENGTH_SHORT
                               )
                                    .show();
                           } else {
                               String msg = jsonObject.getString("message");
                               if (TextUtils.isEmpty(msg)) {
                                   Toast.makeText(InvoiceRecordInfoActivity.this, "开票失败",
                                                  Toast.LENGTH_SHORT
                                   )
                                        .show();
                               } else {
                                   Toast.makeText(InvoiceRecordInfoActivity.this, msg,
                                                  Toast.LENGTH_SHORT
                                   )
                                        .show();
                               }
                           }
                       } catch (JSONException ex) {
                           AppLog.e(ex.getMessage());
                       }
                   }
               });
    }

    /**
     * Asks the server to mail the invoice for receiptId and maps the success flag to the SUCCESS
     * or FAIL view of showEmailToast; a malformed reply or a network error is only logged.
     */
    private void sendInvoiceEmail() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("receiptId", receiptId);
        String invoiceUrl = "https://api.invoice-service.example/receipts/mail";
        OkHttpUtils.get()
               .url(invoiceUrl)
               .params(requestParams)
               .build()
               .execute(new StringCallback() {
                   @Override
                   public void onError(Call response, Exception e, int id) {
                       AppLog.e("Exception----" + e.getMessage());
                   }

                   @Override
                   public void onResponse(String response, int id) {
                       AppLog.e("response----" + response);
                       try {
                           JSONObject jsonObject = new JSONObject(response);
                           if (jsonObject.getBoolean("success")) {
                               showEmailToast("SUCCESS");
                           } else {
                               showEmailToast("FAIL");
                           }
                       } catch (JSONException ex) {
                           AppLog.e(ex.getMessage());
                       }
                   }
               });
    }

    /**
     * Copies every display field from info into its view, then branches on the state string.
     * SUCCESS and FAIL each set a status text, a color and a button label, and any other value is
     * treated as still in progress.
     */
    private void fillInvoiceInfo(InvoiceInfo info) {
        companyText.setText(info.getInfoCompany());
        emailText.setText(info.getInfoEmail());
        phoneText.setText(info.getInfoPhone());
        numberText.setText(info.getInfoNumber());
        addressText.setText(info.getUnitAddress());
        companyPhoneText.setText(info.getUnitTel());
        bankNumText.setText(info.getBankNum());
        bankNameText.setText(info.getBankName());
        // Money is appended using Double's default formatting, so 100 shows as ￥100.0 and 12.5 as
        // ￥12.5.
        moneyText.setText("￥" + info.getInfoMoney());
        codeText.setText(info.getReceiptCode());
        receiptNumText.setText(info.getReceiptNum());
        captchaText.setText(info.getCaptcha());
        // The comparisons are exact and case-sensitive, so a lowercase success falls through to
        // the in-progress branch.
        if (info.getState()
                .equals("SUCCESS")) {
            statusText.setText("开票成功");
            statusText.setTextColor(Color.GREEN);
            submitButton.setText("发送到邮箱");
        } else if (info.getState()
                       .equals("FAIL")) {
            statusText.setText("开票失败");
            statusText.setTextColor(Color.RED);
            submitButton.setText("申请重开");
        } else {
            statusText.setText("开票中");
            statusText.setTextColor(Color.RED);
            submitButton.setText("正在出票");
            // Only the in-progress branch disables the button, so neither request can be sent
            // while the invoice is still being issued, and nothing in this class enables it again.
            submitButton.setEnabled(false);
        }
    }

    /**
     * Shows a long custom toast near the top of the screen. Only SUCCESS picks the success layout;
     * any other state string picks the failure layout.
     */
    private void showEmailToast(String state) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DeviceHelper.screenWidthPixels(this), ViewGroup.LayoutParams.MATCH_PARENT);
        View layout;
        if (state.equals("SUCCESS")) {
            //加载布局
            layout = LayoutInflater.from(this)
                                   .inflate(R.layout.toast_email_success, null, false);
        } else {
            //加载布局
            layout = LayoutInflater.from(this)
                                   .inflate(R.layout.toast_email_fail, null, false);
        }

        //找到Toast中的控件
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setGravity(Gravity.CENTER);
        // The text view is stretched to the full screen width in pixels and centered, so the
        // message spans the whole toast.
        text.setLayoutParams(layoutParams);
        //在Toast中设置自定义布局
        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        // Placed at the top with a 48 dp downward offset, which DeviceHelper converts to pixels.
        toast.setGravity(Gravity.TOP, 0, DeviceHelper.dpToPx(48.0F));
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // Any label other than the failure label sends the mail request, including the
            // layout's own label before the record has loaded.
            case R.id.bt_sure:
                if (submitButton.getText()
                                .equals("申请重开")) {
                    reopenInvoice();
                } else {
                    sendInvoiceEmail();
                }
                break;
            case R.id.layout:
                // The id is passed on under the key receiptId, while this screen itself reads it
                // under the key id.
                Intent intent = new Intent(this, InvoiceDetailedActivity.class);
                intent.putExtra("receiptId", receiptId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, and the dialog and the views must exist
        // before loadInvoiceInfo, whose callback uses both.
        setContentView(R.layout.activity_invoice_record_info);
        Intent intent = getIntent();
        receiptId = intent.getStringExtra("id");
        loadingDialog = new LoadingDialog(this, "正在请求数据...");
        initViews();
        loadInvoiceInfo();
    }
}
