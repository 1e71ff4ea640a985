/*
 * Shows the signed-in user's recharge and purchase records in a list, and shows an invoice entry
 * when the server allows it. onCreate wires the views and then, using the CaId from
 * MyApplication.getUser(), starts two independent asynchronous GET requests. loadRecharges parses
 * the reply into rechargeList and refreshes the adapter. checkReceipt reveals invoiceText when the
 * reply's data array contains "RECEIPT". rechargeList is the state shared between the network
 * callback and RechargeAdapter. Point and money values that are empty, "0.0" or "null" are stored
 * as "" so that getView can pick the row format by emptiness alone.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.log.AppLog;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Recharge;
import com.synorix.nationalmedicalPhone.bean.User;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zhy.http.okhttp.OkHttpUtils;
import okhttp3.Call;


import com.zhy.http.okhttp.callback.StringCallback;

/**
 * @类名：RechargeRecordActivity
 * @描述：充值记录
 */
public class RechargeRecordActivity extends Activity {


    private ImageButton backButton;
    private TextView invoiceText;
    private ListView listView;
    private ImageView emptyView;
    private View recordView;

    /**
     * Created in onCreate before any request is sent, so the loadRecharges callback can always
     * call notifyDataSetChanged on it.
     */
    RechargeAdapter adapter;
    /**
     * Backing list that RechargeAdapter reads directly; the shown code only appends to it and
     * never clears it.
     */
    private List<Recharge> rechargeList = new ArrayList<Recharge>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge);

        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        invoiceText = (TextView) findViewById(R.id.invoice_text);
        // Hidden until checkReceipt finds "RECEIPT" in the server reply; nothing in this class
        // hides it again.
        invoiceText.setVisibility(View.GONE);
        invoiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeRecordActivity.this, InvoiceActivity.class);
                startActivity(intent);
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        emptyView = (ImageView) findViewById(R.id.emputy);
        recordView = findViewById(R.id.view);
        adapter = new RechargeAdapter();
        listView.setAdapter(adapter);
        // The empty image shows whenever rechargeList is empty, which covers the time before the
        // reply arrives and any failed or unparsable reply.
        listView.setEmptyView(emptyView);

        // getCaId is called on the result without a check, so a null user throws
        // NullPointerException here before either request is sent.
        final User user = MyApplication.getUser();
        // 加载数据
        loadRecharges(user.getCaId());
        // 检查发票
        checkReceipt(user.getCaId());
    }

    /**
     * 检查发票信息
     *
     * @param iid
     */
    private void checkReceipt(String iid) {
        // The id is appended as a raw path segment, with no URL encoding.
        String receiptUrl = "https://api.bookstore.example/serverAuth/" + iid;
        OkHttpUtils.get()
                .url(receiptUrl)
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppLog.e("Exception----" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AppLog.e("response----" + response);
                        try {
                            JSONObject resp = new JSONObject(response);
                            // A missing or non-boolean "success" field throws JSONException, which
                            // is caught below and only logged, so the invoice entry stays hidden.
                            boolean success = resp.getBoolean("success");
                            if (success) {
                                JSONArray array = new JSONArray(resp.getJSONArray("data").toString());
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // Elements are compared with equals against a String, so
                                        // only string elements can match; for ["PAY","RECEIPT"]
                                        // the match is at index 1, the text is shown and the loop
                                        // returns.
                                        if (array.get(i).equals("RECEIPT")) {
                                            invoiceText.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            AppLog.e(e.getMessage());
                        }
                    }
                });

    }

    /**
     * 请求网络数据
     *
     * @param iid
     */
    private void loadRecharges(final String iid) {
        // The user id is sent as the humanId query parameter, built from the params map.
        String pushUrl = "https://api.bookstore.example/amountlogic";
        Map<String, String> params = new HashMap<String, String>();
        params.put("humanId", iid);
        OkHttpUtils.get()
                .url(pushUrl)
                .params(params)
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AppLog.e("Exception----" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AppLog.e("response----" + response);
                        try {
                            // The body must be a top-level array of objects; a missing field in
                            // any element throws, and the whole batch is dropped, because parsed
                            // is merged only after the loop completes.
                            JSONArray array = new JSONArray(response);
                            List<Recharge> parsed = new ArrayList<Recharge>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                Recharge recharge = new Recharge();
                                recharge.setType(obj.getString("type"));

                                String point = obj.getString("point");
                                // A point of "", "0.0" or the text "null" becomes "", so a record
                                // with point "0.0" and money "12.5" is stored with pay "" and
                                // money "12.5".
                                if (!TextUtils.isEmpty(point) && !point.equals("0.0") && !point.equals("null")) {
                                    recharge.setPay(point);
                                } else {
                                    recharge.setPay("");
                                }
                                recharge.setTime(obj.getString("createDate"));

                                String money = obj.getString("money");
                                if (!TextUtils.isEmpty(money) && !money.equals("0.0") && !money.equals("null")) {
                                    recharge.setMoney(money);
                                } else {
                                    recharge.setMoney("");
                                }

                                parsed.add(recharge);
                            }

                            // The records are appended, so calling loadRecharges again would
                            // duplicate rows; recordView is made visible only after a fully
                            // successful parse.
                            rechargeList.addAll(parsed);
                            recordView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            AppLog.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * An inner class, so it reads the activity's rechargeList directly; getCount and getView
     * therefore always reflect the current contents of that list.
     */
    class RechargeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rechargeList.size();
        }

        @Override
        public Object getItem(int position) {
            return rechargeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since records carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RecordViewHolder holder = null;
            // A recycled row already carries its RecordViewHolder in its tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new RecordViewHolder();
                // Inflated with the application context and a null parent.
                convertView = LayoutInflater.from(MyApplication.mContext).inflate(R.layout.recharge_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.payView = (TextView) convertView.findViewById(R.id.pay);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }

            // Only the exact type "CONSUME" is shown as a purchase; every other type value falls
            // through to the recharge branch.
            if (rechargeList.get(position).getType().equals("CONSUME")) {
                holder.titleView.setText("购书");
                // With pay "5" and money "12.5" this shows "5阅点+12.5元"; with only money it shows
                // "12.5元"; with only pay it shows "5阅点"; no branch sets the text when both are
                // empty.
                if (!TextUtils.isEmpty(rechargeList.get(position).getMoney()) && !TextUtils.isEmpty(rechargeList.get(position).getPay())) {
                    holder.payView.setText(rechargeList.get(position).getPay() + "阅点+" + rechargeList.get(position).getMoney() + "元");
                } else if (!TextUtils.isEmpty(rechargeList.get(position).getMoney()) && TextUtils.isEmpty(rechargeList.get(position).getPay())) {
                    holder.payView.setText(rechargeList.get(position).getMoney() + "元");
                } else if (TextUtils.isEmpty(rechargeList.get(position).getMoney()) && !TextUtils.isEmpty(rechargeList.get(position).getPay())) {
                    holder.payView.setText(rechargeList.get(position).getPay() + "阅点");
                }
            } else {
                holder.titleView.setText("充值");
                // Uses pay alone, so a recharge record whose point was normalised to "" shows just
                // "阅点".
                holder.payView.setText(rechargeList.get(position).getPay() + "阅点");
            }

            holder.timeView.setText(rechargeList.get(position).getTime());

            return convertView;
        }
    }

    /**
     * Caches the three TextViews of a row; the holder is stored as the row view's tag and read
     * back in getView.
     */
    public class RecordViewHolder {
        public TextView titleView, payView, timeView;

    }

}
