/*
 * Shows a read-only list of the orders behind one receipt, whose id comes from the launching
 * intent's "receiptId" extra. onCreate binds the views, attaches an InvoiceAdapter in "detail"
 * mode to mDatas, creates the loading dialog, and then calls loadDetail once. loadDetail fetches
 * the orders with a GET, turns each JSON entry into an Invoice, appends it to the shared list and
 * redraws it. No selection handling or reload path is wired up here, and the back button only
 * finishes the activity.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import app.invoice.ui.InvoiceAdapter;

import androidx.annotation.NonNull;

import com.zhy.http.okhttp.callback.StringCallback;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.Invoice;

import decoration.DividerDecoration;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.log.AppLog;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.LoadingDialog;

public class InvoiceDetailedActivity extends Activity {
    private RecyclerView recyclerView;
    private InvoiceAdapter adapter;
    /**
     * Handed to the adapter in setupRecyclerView and filled in place by loadDetail, so it is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Invoice> mDatas = new ArrayList<>();
    private ImageButton back;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
        bindViews();
        setupRecyclerView();
        // Must exist before loadDetail, which shows it right away, and after setupRecyclerView,
        // because the callbacks use the adapter.
        dialog = new LoadingDialog(this, "正在请求数据...");
        // The extra is passed as it stands into the request parameters.
        loadDetail(getIntent().getStringExtra("receiptId"));
    }

    /**
     * Shows the dialog, requests the orders for receiptId, and has both callbacks dismiss the
     * dialog before doing anything else.
     */
    private void loadDetail(String receiptId) {
        if (dialog != null) {
            dialog.show();
        }

        Map<String, String> params = new HashMap<>();
        params.put("receiptId", receiptId);

        OkHttpUtils.get()
                .url("https://api.invoice-backend.example/orderReceipts")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call response, Exception e, int id) {
                        // A failed request only logs and dismisses the dialog, and the list stays
                        // empty.
                        AppLog.e("Exception----" + e.getMessage());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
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
                            // When the server reports failure, a toast is shown and no rows are
                            // added.
                            if (!success) {
                                Toast.makeText(InvoiceDetailedActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            //返回结果
                            JSONArray jsonArray = new JSONArray(jsonObject.getJSONArray("data").toString());
                            // No orders for this receipt attaches the empty layout and stops.
                            if (jsonArray.length() == 0) {
                                adapter.setEmptyView(R.layout.invoice_empty, recyclerView);
                                return;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = jsonArray.getJSONObject(i);
                                Invoice invoice = new Invoice();
                                invoice.setMoney(temp.getDouble("money"));
                                // This endpoint names its fields differently from the order list:
                                // the date comes from orderCreateDate and the name from unitName.
                                invoice.setCreateDate(temp.getLong("orderCreateDate"));
                                // Rows here are never ticked, since this screen has no selection
                                // handling.
                                invoice.setChecked(false);
                                invoice.setPayType(temp.getString("payType"));
                                invoice.setOrderId(temp.getString("orderId"));
                                invoice.setName(temp.getString("unitName"));
                                mDatas.add(invoice);
                            }
                            // Redraws once after the whole array is parsed. A JSONException part
                            // way through skips this call, so rows already appended are not shown.
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            AppLog.e(e.getMessage());
                        }
                    }
                });
    }


    private void setupRecyclerView() {
        // The "detail" mode string is passed to the adapter together with the shared list.
        adapter = new InvoiceAdapter(mDatas, "detail");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));
        recyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        back = (ImageButton) findViewById(R.id.ib_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Back only closes this screen. Nothing is sent back to the caller.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
