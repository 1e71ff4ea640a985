/*
 * Collects invoice details for selected paid orders, checks them, confirms them in a dialog and
 * submits them to the backend as JSON. The amount and order list arrive as intent extras in
 * onCreate. Form text is written to preferences as JSON in onPause and read back by
 * restoreSavedInfo on the next onCreate, so entries survive between visits. Pressing the confirm
 * button runs the checks in onClick and builds an InvoiceInfo; when the dialog is confirmed, the
 * loading dialog is shown and postInvoice is called. Every network outcome ends in
 * openStateActivity, which opens the result screen and closes this one.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import util.PreferenceUtil;
import common.StringUtils;
import app.dialog.InvoiceDialog;
import app.dialog.LoadingDialog;

import app.log.AppLog;

import okhttp3.Call;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Invoice;
import com.synorix.nationalmedicalPhone.bean.InvoiceInfo;
import com.synorix.nationalmedicalPhone.bean.User;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import event.StatusEvent;

import org.json.JSONException;
import org.json.JSONObject;

import com.zhy.http.okhttp.OkHttpUtils;

import com.zhy.http.okhttp.callback.StringCallback;

public class InvoiceInfoActivity extends Activity implements View.OnClickListener {

	public ImageButton backButton;
	public Button sureButton;
	public EditText numberEdit;
	public EditText companyEdit;
	public EditText emailEdit;
	public EditText phoneEdit;
	public EditText companyPhoneEdit;
	public EditText addressEdit;
	public EditText bankNameEdit;
	public EditText bankNumEdit;
	public TextView moneyText;
	/**
	 * Amount to invoice, read from the "pay" extra. It is shown in moneyText and copied into the
	 * request, but onPause does not save it to preferences.
	 */
	public double money;

	public InvoiceDialog confirmDialog;
	public LoadingDialog progressDialog;
	/**
	 * Orders passed in as "listData". This is null when the extra is absent, and postInvoice sends
	 * only the entries whose isSelected() is true.
	 */
	public ArrayList<Invoice> invoices;

	@Override
	public void onCreate(@NonNull Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_info);
		// initViews must run first, because the fields used below stay null until it assigns them.
		initViews();

		// 接收数据
		money = getIntent().getDoubleExtra("pay", 0.00);
		invoices = getIntent().getParcelableArrayListExtra("listData");
		// This is plain double concatenation, so 12.5 shows as ￥12.5 and a missing extra shows as
		// ￥0.0.
		moneyText.setText("￥" + money);

		// 数据回显
		restoreSavedInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Snapshots every text field except the amount each time the screen leaves the foreground,
		// including when openStateActivity finishes it. The JSON replaces any earlier value stored
		// under "invoiceInfo".
		InvoiceInfo info = new InvoiceInfo();
		info.setInfoCompany(companyEdit.getText().toString());
		info.setInfoPhone(phoneEdit.getText().toString());
		info.setInfoEmail(emailEdit.getText().toString());
		info.setInfoNumber(numberEdit.getText().toString());
		info.setBankNum(bankNumEdit.getText().toString());
		info.setUnitAddress(addressEdit.getText().toString());
		info.setUnitTel(companyPhoneEdit.getText().toString());
		info.setBankName(bankNameEdit.getText().toString());

		Gson gson = new Gson();
		PreferenceUtil.put("invoiceInfo", gson.toJson(info));
	}

	// 数据回显
	private void restoreSavedInfo() {
		Gson gson = new Gson();
		String invoiceInfo = PreferenceUtil.get("invoiceInfo", "");
		// Nothing is restored when no snapshot has been saved yet.
		if (!TextUtils.isEmpty(invoiceInfo)) {
			InvoiceInfo savedInfo = gson.fromJson(invoiceInfo, InvoiceInfo.class);
			if (savedInfo != null) {
				companyEdit.setText(savedInfo.getInfoCompany());
				// Each guard moves the cursor to the end of the restored text, and it keeps
				// length() from running when the saved value is null or empty.
				if (!TextUtils.isEmpty(savedInfo.getInfoCompany()))
					companyEdit.setSelection(savedInfo.getInfoCompany().length());
				emailEdit.setText(savedInfo.getInfoEmail());
				if (!TextUtils.isEmpty(savedInfo.getInfoEmail()))
					emailEdit.setSelection(savedInfo.getInfoEmail().length());
				numberEdit.setText(savedInfo.getInfoNumber());
				if (!TextUtils.isEmpty(savedInfo.getInfoNumber()))
					numberEdit.setSelection(savedInfo.getInfoNumber().length());
				phoneEdit.setText(savedInfo.getInfoPhone());
				if (!TextUtils.isEmpty(savedInfo.getInfoPhone()))
					phoneEdit.setSelection(savedInfo.getInfoPhone().length());
				companyPhoneEdit.setText(savedInfo.getUnitTel());
				if (!TextUtils.isEmpty(savedInfo.getUnitTel()))
					companyPhoneEdit.setSelection(savedInfo.getUnitTel().length());
				addressEdit.setText(savedInfo.getUnitAddress());
				if (!TextUtils.isEmpty(savedInfo.getUnitAddress()))
					addressEdit.setSelection(savedInfo.getUnitAddress().length());
				bankNameEdit.setText(savedInfo.getBankName());
				if (!TextUtils.isEmpty(savedInfo.getBankName()))
					bankNameEdit.setSelection(savedInfo.getBankName().length());
				bankNumEdit.setText(savedInfo.getBankNum());
				if (!TextUtils.isEmpty(savedInfo.getBankNum()))
					bankNumEdit.setSelection(savedInfo.getBankNum().length());
			}
		}
	}

	private void initViews() {
		backButton = findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);
		sureButton = findViewById(R.id.bt_sure);
		sureButton.setOnClickListener(this);
		numberEdit = findViewById(R.id.edit_number);
		emailEdit = findViewById(R.id.edit_email);
		phoneEdit = findViewById(R.id.edit_phone);
		companyEdit = findViewById(R.id.edit_company);
		addressEdit = findViewById(R.id.edit_address);
		bankNumEdit = findViewById(R.id.edit_bank_number);
		bankNameEdit = findViewById(R.id.edit_bank);
		companyPhoneEdit = findViewById(R.id.edit_company_phone);
		moneyText = findViewById(R.id.money);

		// Created with no message. The confirm callback in onClick shows it, and both request
		// callbacks dismiss it.
		progressDialog = new LoadingDialog(this, null);
	}

	// 提交开票信息
	private void postInvoice(InvoiceInfo info) {
		User userInfo = MyApplication.getUser();
		Map<String, Object> params = new HashMap<>();
		// The account id comes from the application's current user, not from the form.
		params.put("humanId", userInfo.getCaId());
		params.put("cellphone", info.getInfoPhone());
		params.put("email", info.getInfoEmail());
		params.put("unitName", info.getInfoCompany());
		params.put("ghdwsbh", info.getInfoNumber());// 纳税人识别号
		params.put("money", info.getInfoMoney());
		// Fixed receipt content text, the same for every request.
		params.put("receiptMsg", "电子教材");
		params.put("unitAddress", info.getUnitAddress());
		params.put("unitTel", info.getUnitTel());
		params.put("bankName", info.getBankName());
		params.put("bankNum", info.getBankNum());

		List<Map<String, Object>> mapList = new ArrayList<>();
		// Example: with three orders and only the second selected, receiptOrderModels holds one
		// map. With none selected, the key is still sent as an empty list. When invoices is null
		// or empty, the key is left out.
		if (invoices != null && invoices.size() > 0) {
			for (int i = 0; i < invoices.size(); i++) {
				if (invoices.get(i).isSelected()) {
					Map<String, Object> map = new HashMap<>();
					map.put("money", invoices.get(i).getMoney());
					map.put("orderId", invoices.get(i).getOrderId());
					map.put("payType", invoices.get(i).getPayType());
					map.put("createDate", invoices.get(i).getCreateDate());
					map.put("name", invoices.get(i).getName());
					mapList.add(map);
				}
			}
			params.put("receiptOrderModels", mapList);
		}

		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		String data = gson.toJson(params);
		AppLog.log(data);
		OkHttpUtils.postString().url("https://backend.example/receipts")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(data).build().execute(new StringCallback() {
			@Override
			public void onError(Call request, Exception e, int id) {
				AppLog.log("Exception----" + e.getMessage());
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A transport failure is reported to the user the same way as a rejected request.
				openStateActivity("fail");
			}

			@Override
			public void onResponse(String response, int id) {
				AppLog.log("response----" + response);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				try {
					// A body that is not JSON, or that has no boolean "success", throws into the
					// catch, which also reports failure. Every reply therefore leads to exactly
					// one openStateActivity call.
					JSONObject object = new JSONObject(response);
					if (object.getBoolean("success")) {
						openStateActivity("success");
					} else {
						openStateActivity("fail");
					}
				} catch (JSONException e) {
					AppLog.log(e.getMessage());
					openStateActivity("fail");
				}
			}
		});
	}

	private void openStateActivity(String state) {
		// The event carries "OK" whichever state is passed, and it is posted before the result
		// screen opens.
		EventBus.getDefault().post(new StatusEvent("OK"));
		Intent intent = new Intent(InvoiceInfoActivity.this, InvoiceStateActivity.class);
		intent.putExtra("state", state);
		startActivity(intent);
		// Finishing closes the form, so backing out of the result screen does not return to it.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.bt_sure:
			// Checks run in this order and stop at the first failure, which shows a single toast.
			// Phone, email, company name and tax number are required; the other fields may be
			// blank.
			if (!StringUtils.isMobile(phoneEdit.getText().toString())) {
				Toast.makeText(this, "手机号码不能为空或手机号码格式不对", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!StringUtils.isEmail(emailEdit.getText().toString())) {
				Toast.makeText(this, "邮箱不能为空或邮箱格式不对", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkNotEmpty("单位名称", companyEdit.getText().toString())) {
				return;
			}
			if (!checkNotEmpty("纳税人识别号", numberEdit.getText().toString())) {
				return;
			}
			InvoiceInfo info = new InvoiceInfo();
			info.setInfoCompany(companyEdit.getText().toString());
			info.setInfoEmail(emailEdit.getText().toString());
			info.setInfoNumber(numberEdit.getText().toString());
			info.setInfoPhone(phoneEdit.getText().toString());
			info.setInfoMoney(money);
			info.setUnitTel(companyPhoneEdit.getText().toString());
			info.setUnitAddress(addressEdit.getText().toString());
			info.setBankName(bankNameEdit.getText().toString());
			info.setBankNum(bankNumEdit.getText().toString());

			// The request is sent only if the user confirms in the dialog. The texts were copied
			// into info above, so the dialog and the request use those values.
			confirmDialog = new InvoiceDialog(this, info);
			confirmDialog.setListener(new InvoiceDialog.OnConfirmListener() {
				@Override
				public void onConfirm() {
					if (progressDialog != null) {
						progressDialog.show();
					}
					postInvoice(info);
				}
			});
			confirmDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the field label followed by the "cannot be empty" text and returns false for null or
	 * empty content. Whitespace-only content passes, because TextUtils.isEmpty does not trim.
	 */
	private boolean checkNotEmpty(String string, String content) {
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, string + "不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
}
