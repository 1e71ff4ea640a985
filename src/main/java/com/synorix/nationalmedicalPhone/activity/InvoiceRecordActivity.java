/*
 * Shows the current user's invoice records in a pull-to-refresh list and lets the user act on each
 * one. loadInvoices fetches the records, appends them to invoiceList (the list the adapter was
 * built on) and notifies the adapter; a refresh clears that list first. Tapping a row opens the
 * detail screen with its receipt id. The row's invoice action mails the receipt for a SUCCESS
 * record and requests a reissue for any other state. WAIT records ignore both actions. Mail and
 * reissue replies are reported only by toasts and do not reload the list.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import app.dialog.LoadingDialog;
import app.invoice.ui.InvoiceRecordAdapter;

import app.log.AppLog;

import okhttp3.Call;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.InvoiceInfo;
import com.synorix.nationalmedicalPhone.bean.User;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zhy.http.okhttp.OkHttpUtils;

import com.zhy.http.okhttp.callback.StringCallback;

public class InvoiceRecordActivity extends Activity {

	public ImageButton backButton;
	public InvoiceRecordAdapter invoiceAdapter;
	public LoadingDialog progressDialog;
	/**
	 * Shared with invoiceAdapter, so changes here appear on screen only after
	 * notifyDataSetChanged.
	 */
	public List<InvoiceInfo> invoiceList = new ArrayList<>();
	public RecyclerView recyclerView;
	public SwipeRefreshLayout refreshLayout;

	@Override
	public void onCreate(@NonNull Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_record);

		// Created before loadInvoices so its callbacks can dismiss it. It covers only the first
		// load, because a refresh shows the swipe indicator instead.
		progressDialog = new LoadingDialog(InvoiceRecordActivity.this, "正在请求数据...");
		initViews();
		// setupList needs recyclerView, which initViews assigns.
		setupList();
		if (progressDialog != null) {
			progressDialog.show();
		}
		loadInvoices();
	}

	private void initViews() {
		backButton = findViewById(R.id.ib_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		refreshLayout = findViewById(R.id.swipeLayout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// loadInvoices appends rather than replaces, so clearing first keeps a refresh
				// from duplicating rows.
				invoiceList.clear();
				loadInvoices();
			}
		});
	}

	private void setupList() {
		invoiceAdapter = new InvoiceRecordAdapter(invoiceList);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(invoiceAdapter);

		invoiceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Records still in WAIT state do not open a detail screen.
				if (invoiceList.get(position).getState().equals("WAIT")) {
					return;
				}
				Intent intent = new Intent(InvoiceRecordActivity.this, InvoiceRecordInfoActivity.class);
				intent.putExtra("id", invoiceList.get(position).getInfoId());
				startActivity(intent);
			}
		});
		invoiceAdapter.setClickListener(new InvoiceRecordAdapter.ClickListener() {
			@Override
			public void onInvoiceClick(InvoiceInfo info) {
				if (info.getState().equals("WAIT")) {
					return;
				}
				if (info.getState().equals("SUCCESS")) {
					sendReceiptMail(info.getInfoId());
				} else {
					// Any state other than WAIT and SUCCESS, including values this code does not
					// name, triggers a reissue request.
					requestReopen(info.getInfoId());
				}
			}
		});
	}

	// 开票记录
	private void loadInvoices() {
		User userInfo = MyApplication.getUser();
		Map<String, String> params = new HashMap<>();
		params.put("humanId", userInfo.getCaId());
		OkHttpUtils.get().url("https://backend.example/receipts")
				.params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call request, Exception e, int id) {
				AppLog.log("Exception----" + e.getMessage());
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The list is empty here on the first load or after a refresh cleared it, so the
				// empty layout is shown and the swipe indicator stops.
				refreshLayout.setRefreshing(false);
				invoiceAdapter.notifyDataSetChanged();
				invoiceAdapter.setEmptyView(R.layout.invoice_empty, recyclerView);
			}

			@Override
			public void onResponse(String response, int id) {
				AppLog.log("response----" + response);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(response);
					// success must be a boolean; a missing or differently typed value sends
					// control to the catch.
					if (object.getBoolean("success")) {
						refreshLayout.setRefreshing(false);
						// data must be present and be an array, otherwise control goes to the
						// catch.
						JSONArray array = new JSONArray(object.getJSONArray("data").toString());
						// An empty result notifies the adapter, shows the empty layout and
						// returns.
						if (array.length() == 0) {
							invoiceAdapter.notifyDataSetChanged();
							invoiceAdapter.setEmptyView(R.layout.invoice_empty, recyclerView);
							return;
						}
						List<InvoiceInfo> parsed = new ArrayList<InvoiceInfo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							InvoiceInfo info = new InvoiceInfo();
							// Each getX throws if its field is missing. The catch below only logs,
							// so the user sees no message and no row of this reply is added.
							info.setInfoMoney(obj.getDouble("money"));
							info.setInfoTime(obj.getLong("createTime"));
							info.setState(obj.getString("state"));
							info.setInfoCompany(obj.getString("unitName"));
							info.setInfoId(obj.getString("receiptId"));
							parsed.add(info);
						}
						invoiceList.addAll(parsed);
						invoiceAdapter.notifyDataSetChanged();
					} else {
						// A reply with success false leaves the current rows unchanged and shows a
						// failure toast.
						refreshLayout.setRefreshing(false);
						invoiceAdapter.notifyDataSetChanged();
						Toast.makeText(InvoiceRecordActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					AppLog.log(e.getMessage());
				}
			}
		});
	}

	// 发送发票到邮箱
	private void sendReceiptMail(String id) {
		Map<String, String> params = new HashMap<>();
		// The receipt id travels as a query parameter of this GET request.
		params.put("receiptId", id);
		OkHttpUtils.get().url("https://backend.example/receipts/mail")
				.params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call request, Exception e, int id) {
				// Network failures are only logged, and the user gets no message.
				AppLog.log("Exception----" + e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				AppLog.log("response----" + response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getBoolean("success")) {
						Toast.makeText(InvoiceRecordActivity.this, "已发送到邮箱，请查收", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(InvoiceRecordActivity.this, "发送邮箱失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					AppLog.log(e.getMessage());
				}
			}
		});
	}

	// 申请重新开票
	private void requestReopen(String id) {
		Map<String, String> params = new HashMap<>();
		params.put("receiptId", id);
		// Sends receiptId as a form parameter of a POST, the same key the mail request puts in its
		// query string.
		OkHttpUtils.post().url(new StringBuilder().append("https://backend.example").append("/receipts/reopen").toString())
				.params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call request, Exception e, int id) {
				AppLog.log("Exception----" + e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				AppLog.log("response----" + response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getBoolean("success")) {
						Toast.makeText(InvoiceRecordActivity.this, "开票成功", Toast.LENGTH_SHORT).show();
					} else {
						// getString throws when message is missing, so such a reply ends in the
						// catch with no toast. An empty message falls back to the generic failure
						// text.
						String message = object.getString("message");
						if (!TextUtils.isEmpty(message))
							Toast.makeText(InvoiceRecordActivity.this, message, Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(InvoiceRecordActivity.this, "开票失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					AppLog.log(e.getMessage());
				}
			}
		});
	}
}
