/*
 * Lists the current user's invoiceable orders, lets the user tick some or all of them, and keeps a
 * running total that must stay at or under 10000 before moving on to InvoiceInfoActivity. The
 * orders are fetched in onCreate by loadInvoices into mDatas, the same list object handed to the
 * adapter. Ticks arrive from the adapter's check callback or from row clicks, and each one goes
 * through refreshInvoice, which adjusts pay and the total banner. The select-all button recomputes
 * pay from scratch. A MessageEvent on the EventBus clears the list and total and reloads from the
 * server.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.invoice.ui.InvoiceAdapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.zhy.http.okhttp.callback.StringCallback;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Invoice;
import com.synorix.nationalmedicalPhone.bean.User;

import decoration.DividerDecoration;

import event.MessageEvent;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.log.AppLog;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.LoadingDialog;

import util.AmountUtils;

public class InvoiceActivity extends Activity implements View.OnClickListener {
    private ImageButton back;
    /**
     * Passed to the adapter in setupRecyclerView and then changed in place, so every add or clear
     * must be followed by notifyDataSetChanged before the rows update.
     */
    private ArrayList<Invoice> mDatas = new ArrayList<>();
    private RecyclerView recyclerView;
    private InvoiceAdapter adapter;
    private Button next;
    private TextView total;
    private TextView text;
    /**
     * Sum of the money of the checked invoices, built with AmountUtils. A value of 0 means nothing
     * is selected, and btn_next then does nothing.
     */
    private double pay = 0;
    private Button all;
    private LoadingDialog dialog;
    private LinearLayout layout;

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // Created before loadInvoices runs, because loadInvoices shows it straight away.
        dialog = new LoadingDialog(this, "正在请求数据...");
        bindViews();
        setupRecyclerView();
        loadInvoices();
        // Registered for the activity's whole life and unregistered in onDestroy, so Event can
        // fire at any time while the screen exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent message) {
        AppLog.e("message-----"+message.getMessage());
        total.setVisibility(View.GONE);
        pay = 0;
        mDatas.clear();
        loadInvoices();
    }

    /**
     * Expects invoice's checked flag to be already toggled, and copies it onto the row at
     * position. A check adds the money and an uncheck subtracts it. For example, pay 9950 plus a
     * checked 100 gives 10050, which is over 10000, so the banner shows the limit message in white
     * on a coloured background. Unchecking that 100 again gives 9950, which shows the amount in
     * black.
     */
    private void refreshInvoice(Invoice invoice, int position) {
        total.setVisibility(View.VISIBLE);
        mDatas.get(position).setChecked(invoice.isChecked());
        if (invoice.isChecked()) {
            pay = AmountUtils.add(pay, invoice.getMoney());
            if (pay > 10000) {
                total.setText("单张开票金额需小于1万元");
                total.setTextColor(Color.WHITE);
                total.setBackgroundColor(Color.parseColor("#FD797B"));
            } else {
                total.setText("可开票金额:  ￥" + pay);
                total.setTextColor(Color.BLACK);
                total.setBackgroundColor(Color.parseColor("#f7f7f7"));
            }
        } else {
            pay = AmountUtils.subtract(pay, invoice.getMoney());
            if (pay > 0) {
                total.setText("可开票金额:  ￥" + pay);
                total.setTextColor(Color.BLACK);
                total.setBackgroundColor(Color.parseColor("#f7f7f7"));
            } else {
                // Once the total falls to 0 or below, nothing is selected, so the banner is
                // hidden.
                total.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a GET with the user's getCaId value as humanId and shows the loading dialog until
     * either callback dismisses it. Rows are appended to mDatas, so callers must clear the list
     * first if they want a fresh list.
     */
    private void loadInvoices() {
        if (dialog != null) {
            dialog.show();
        }

        User user = MyApplication.getUser();

        Map<String, String> params = new HashMap<>();
        params.put("humanId", user.getCaId());

        OkHttpUtils.get()
                .url("https://api.invoice-backend.example/amountlogic/receiptOrders")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call response, Exception e, int id) {
                        AppLog.e("Exception----" + e.getMessage());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // On a network failure the list is left as it is and the empty layout is
                        // attached to the adapter.
                        adapter.setEmptyView(R.layout.invoice_empty, recyclerView);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AppLog.e("response----" + response);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            // When the server reports failure, a toast is shown and the list is
                            // left untouched.
                            if (!success) {
                                Toast.makeText(InvoiceActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            //返回结果
                            JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("data").toString());
                            // An empty data array shows the empty layout and returns before the
                            // list container is made visible.
                            if (jsonArray.length() == 0) {
                                adapter.setEmptyView(R.layout.invoice_empty, recyclerView);
                                return;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                Invoice invoice = new Invoice();
                                invoice.setMoney(temp.getDouble("money"));
                                invoice.setCreateDate(temp.getLong("createDate"));
                                // Every fetched row starts unticked, which matches pay being 0 at
                                // first load and after Event resets it.
                                invoice.setChecked(false);
                                invoice.setPayType(temp.getString("payType"));
                                invoice.setOrderId(temp.getString("orderId"));
                                invoice.setName(temp.getString("name"));
                                mDatas.add(invoice);
                            }
                            // The list container is made visible only when at least one row was
                            // parsed.
                            layout.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            // A malformed response or a missing key stops parsing at that row.
                            // Rows already added stay in mDatas but are not redrawn, because
                            // notifyDataSetChanged is skipped.
                            AppLog.e(e.getMessage());
                        }
                    }
                });
    }


    private void setupRecyclerView() {
        // Built with the same mDatas instance the loaders fill.
        adapter = new InvoiceAdapter(mDatas, "normal");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));
        recyclerView.setAdapter(adapter);


        // Routes the adapter's check callback into refreshInvoice so the total follows the tick.
        adapter.setCheckListener(new InvoiceAdapter.CheckListener() {
            @Override
            public void onItemChecked(Invoice mData, int position) {
                refreshInvoice(mData, position);
            }
        });


        // A click anywhere on a row flips its checked flag, updates the total, then redraws all
        // rows so the checkbox shows the new state.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Invoice invoice = mDatas.get(position);
                if (invoice.isChecked()) {
                    invoice.setChecked(false);
                } else {
                    invoice.setChecked(true);
                }
                refreshInvoice(invoice, position);
                InvoiceActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    private void bindViews() {
        back = (ImageButton) findViewById(R.id.ib_back);
        back.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        next = (Button) findViewById(R.id.btn_next);
        all = (Button) findViewById(R.id.btn_all);
        all.setOnClickListener(this);
        next.setOnClickListener(this);
        text = (TextView) findViewById(R.id.text);
        text.setOnClickListener(this);
        total = (TextView) findViewById(R.id.total);
        layout = (LinearLayout) findViewById(R.id.layout);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_next:
                // Ignores the click while nothing is selected.
                if (pay == 0) {
                    return;
                }
                // Moves on only when the total is 10000 or less, and otherwise shows a toast.
                if (pay <= 10000) {
                    Intent intent = new Intent(this, InvoiceInfoActivity.class);
                    intent.putExtra("pay", pay);
                    // Sends the whole list, ticked and unticked alike, and each Invoice carries
                    // its own checked flag. The Parcelable list extra requires Invoice to be
                    // Parcelable.
                    intent.putParcelableArrayListExtra("listData", mDatas);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "单张发票开票金额需小于1万元", Toast.LENGTH_SHORT).show();
                }
                break;

            // The button's label decides the direction. When it reads "全选", every row is ticked
            // and the label flips to "取消全选". Otherwise every row is unticked.
            case R.id.btn_all:
                if (mDatas.size() == 0) {
                    return;
                }
                boolean start = false;
                if (all.getText().equals("全选")) {
                    start = true;
                    all.setText("取消全选");
                } else {
                    all.setText("全选");
                }
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setChecked(start);
                }
                adapter.notifyDataSetChanged();
                if (start) {
                    total.setVisibility(View.VISIBLE);
                    // Pay is summed again from zero instead of being changed step by step, so rows
                    // ticked earlier are not counted twice. For example, rows of 3000, 4000 and
                    // 5000 give 12000, which shows the limit message.
                    pay = 0;
                    for (int i = 0; i < mDatas.size(); i++) {
                        pay = AmountUtils.add(pay, mDatas.get(i).getMoney());
                    }
                    if (pay > 10000) {
                        total.setText("单张开票金额需小于1万元");
                        total.setTextColor(Color.WHITE);
                        total.setBackgroundColor(Color.parseColor("#FD797B"));
                    } else {
                        total.setText("可开票金额:  ￥" + pay);
                        total.setTextColor(Color.BLACK);
                        total.setBackgroundColor(Color.parseColor("#f7f7f7"));
                    }
                } else {
                    // Unticking every row empties the selection, so pay goes back to 0 and the
                    // banner is hidden.
                    pay = 0;
                    total.setVisibility(View.GONE);
                }
                break;
            // Opens InvoiceRecordActivity.
            case R.id.text:
                startActivity(new Intent(this,InvoiceRecordActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate, so no further events reach this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
