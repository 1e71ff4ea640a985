/*
 * Shows a point-recharge screen. It fetches the account balance and a list of recharge packages,
 * lets the user pick Alipay or WeChat Pay, and on a package tap posts an order and hands the
 * server's reply to the matching payment SDK. The payType field is set by the two option rows and
 * decides both what the order request carries and how its response is parsed. Alipay runs on a
 * worker thread and reports back through the handler, while WeChat reports through a broadcast
 * caught by WxPayReceiver. Both success paths call loadAccount(1), which refreshes only the
 * balance texts.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.log.AppLog;

import okhttp3.Call;
import okhttp3.MediaType;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.synorix.nationalmedicalPhone.Manifest;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.alipay.PayResult;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Payment;
import com.synorix.nationalmedicalPhone.bean.RechargeData;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.view.MyGridView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.BookServiceApi;

import com.zhy.http.okhttp.OkHttpUtils;

import com.zhy.http.okhttp.callback.StringCallback;

public class PayPointActivity extends Activity implements OnClickListener {

	public ImageButton backButton;
	public MyGridView gridView;
	public RelativeLayout alipayLayout, wechatLayout;
	public ImageView alipayBox, wechatBox;
	public TextView valueText, giveText;
	public RechargeAdapter adapter;
	public WxPayReceiver receiver;
	
	/**
	 * Filled once by loadAccount(0) and read by the adapter and the grid click, so a grid position
	 * is also an index into this list.
	 */
	public List<RechargeData> rechargeList = new ArrayList<RechargeData>();
	/**
	 * Starts as Alipay, matching a layout where the Alipay box is the selected one; only onClick
	 * changes it.
	 */
	public String payType = "ALI_PAY";	//"ALI_PAY","WECHAT_PAY"
	/**
	 * Holds the Alipay order string between setPayment and the worker thread that reads it back
	 * through getPayData.
	 */
	public String payData = "";
	public ProgressDialog progressDialog;
	public User user;
	public IWXAPI wxApi;
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PayResult payResult = (PayResult) msg.obj;
			String resultStatus = payResult.getResultStatus();
			// Only status "9000" counts as paid; every other Alipay status, including a user
			// cancel, takes the failure toast.
			if (resultStatus.equals("9000")) {
				Toast.makeText(PayPointActivity.this, R.string.pay_success, Toast.LENGTH_LONG).show();
				// State 1 reloads the balance texts but does not append the package list again.
				loadAccount(1);
			} else {
				Toast.makeText(PayPointActivity.this, R.string.pay_failed, Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_point);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		gridView = (MyGridView) findViewById(R.id.pay_grid);
		giveText = (TextView) findViewById(R.id.pay_give);
		valueText = (TextView) findViewById(R.id.pay_value);
		alipayLayout = (RelativeLayout) findViewById(R.id.alipay);
		alipayLayout.setOnClickListener(this);
		wechatLayout = (RelativeLayout) findViewById(R.id.wechat);
		wechatLayout.setOnClickListener(this);
		alipayBox = (ImageView) findViewById(R.id.alipay_box);
		wechatBox = (ImageView) findViewById(R.id.wechat_box);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new RechargeAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The progress dialog is shown only for WeChat. Both createOrder callbacks dismiss
				// it either way, so an Alipay order that is never shown is simply dismissed again.
				if (payType.equals("WECHAT_PAY")) {
					progressDialog.setMessage("去微信付款");
					progressDialog.show();
				}
				createOrder(rechargeList.get(position).getProductId());
			}
		});
		user = MyApplication.getUser();
		registerWxReceiver(); //微信
		loadAccount(0);
		// Created after the listeners are set, which is in time because a grid click can only come
		// after onCreate returns.
		progressDialog = new ProgressDialog(this);
	}
	
	/**加载账户**/
	@SuppressWarnings("deprecation")
	private void loadAccount(final int state) {
		OkHttpUtils.get().url("https://api.example/account?humanId="+user.getCaId()+"&platform=1")
		.build().execute(new StringCallback() {
			@Override
			public void onError(Call resultModel, Exception e, int id) {
				AppLog.debug("response---------" + e.getMessage());
			}
			@Override
			public void onResponse(String response, int id) {
				AppLog.debug("response---------" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String infoValue = "余额:<font color='#d74200'>"+new BigDecimal(jsonObject.getString("point")).setScale(2, BigDecimal.ROUND_DOWN)+"</font>阅点";
					String infoGive = "赠点:<font color='#d74200'>"+jsonObject.getString("bonusPoint")+"</font>付款时优先扣除";
					valueText.setText(Html.fromHtml(infoValue));
					giveText.setText(Html.fromHtml(infoGive));
					if(state>0) return;
					JSONArray jsonArray = jsonObject.getJSONArray("rechargeDatas");
					for(int i=0;i<jsonArray.length();i++){
						RechargeData rData = new RechargeData();
						rData.setId(jsonArray.getJSONObject(i).getString("id"));
						rData.setProductId(jsonArray.getJSONObject(i).getString("productId"));
						rData.setPoint(jsonArray.getJSONObject(i).getString("point"));
						rData.setAmount(jsonArray.getJSONObject(i).getString("amount"));
						rechargeList.add(rData);
					}
				} catch (Exception e) {
					AppLog.debug(e.getMessage());
				}
				adapter.notifyDataSetChanged();
				
			}
		});
	}
	
	/**
	 * Posts an order for one package as a JSON body. The response is parsed by the payType value
	 * at the time it arrives: WeChat expects the signed fields sign, timestamp, noncestr,
	 * partnerid, prepayid, package and appid, and Alipay expects a "proof" string. The result is
	 * then passed on to setPayment.
	 */
	private void createOrder(String productId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rechargeId", productId);
		params.put("payType", payType);
		params.put("caId", user.getCaId());
		params.put("deviceType", "MOBILE");
		params.put("platform", "ANDROID");

		AppLog.debug(new Gson().toJson(params));
		OkHttpUtils.postString().url("https://api.example/order")
		.content(new Gson().toJson(params))
		.headers(BookServiceApi.getJsonHeaders(false)).mediaType(MediaType.parse("application/json; charset=utf-8"))
		.build().execute(new StringCallback() {
			@Override
			public void onError(Call resultModel, Exception e, int id) {
				AppLog.debug("response:" + e.getMessage());
				if(getProgressDialog(PayPointActivity.this)!=null) getProgressDialog(PayPointActivity.this).dismiss();
				// The error message is read as a JSON body with a "detail" field; a message that
				// is not such JSON is dropped without a toast.
				if(!TextUtils.isEmpty(e.getMessage())){
					try {
						JSONObject object = new JSONObject(e.getMessage());
						Toast.makeText(PayPointActivity.this, object.getString("detail"),
							    Toast.LENGTH_LONG).show();
					} catch (Exception e1) {
					}
				}
			}
			@Override
			public void onResponse(String response, int id) {
				AppLog.debug("response:" + response);
				if(getProgressDialog(PayPointActivity.this)!=null) getProgressDialog(PayPointActivity.this).dismiss();;
				Payment payment = new Payment();
				// Payment codes used by setPayment: payType "1" is Alipay and "2" is WeChat.
				payment.setRechargeType("1");
				if (TextUtils.equals("WECHAT_PAY", getPayType(PayPointActivity.this))) {
					IWXAPI msgApi = WXAPIFactory.createWXAPI(PayPointActivity.this, "YOUR_WECHAT_APP_ID");
					// If the WeChat app is missing or too old for the API, the order reply is
					// dropped and no payment is started.
					if (!msgApi.isWXAppInstalled()) {
						Toast.makeText(PayPointActivity.this,
								R.string.pay_wx_client_install,
								Toast.LENGTH_SHORT).show();
						return;
					} else if (!msgApi.isWXAppSupportAPI()) {
						Toast.makeText(PayPointActivity.this,
								R.string.pay_wx_client_version,
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						try {
							JSONObject jsonObject = new JSONObject(response);
							payment.setPayType("2");
							payment.setSign(jsonObject.getString("sign"));
							payment.setTimestamp(jsonObject.getString("timestamp"));
							payment.setNoncestr(jsonObject.getString("noncestr"));
							payment.setPartnerid(jsonObject.getString("partnerid"));
							payment.setPrepayid(jsonObject.getString("prepayid"));
							payment.setPkg(jsonObject.getString("package"));
							payment.setAppid(jsonObject.getString("appid"));
							Toast.makeText(PayPointActivity.this, R.string.pay_call_wx, Toast.LENGTH_SHORT).show();
							setPayment(payment);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (TextUtils.equals("ALI_PAY", getPayType(PayPointActivity.this))) {
					Toast.makeText(PayPointActivity.this,
							R.string.pay_call_alipay, Toast.LENGTH_SHORT).show();
					try {
						JSONObject jsonObject = new JSONObject(response);
						payment.setData(jsonObject.getString("proof"));
						payment.setPayType("1");
						setPayment(payment);
					} catch (Exception e) {
					}
				}
			}
		});
	}
	
	/**
	 * The null check keeps a second call from registering another receiver. The permission
	 * argument limits delivery to senders holding that permission. onDestroy unregisters the same
	 * instance.
	 */
	private void registerWxReceiver() {
		IntentFilter filter = new IntentFilter("com.synorix.nationalmedicalPhone.wxpay");
		if (receiver == null) {
			receiver = new WxPayReceiver();
			registerReceiver(receiver, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		}
	}

	/**
	 * Swaps the two checkbox images and sets payType. An order that is already in flight is parsed
	 * by the new value when its reply arrives.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipay:
			wechatBox.setBackgroundResource(R.mipmap.kinda_checkbox_unselected);
			alipayBox.setBackgroundResource(R.mipmap.kinda_checkbox_selected);
			payType = "ALI_PAY";
			break;
		case R.id.wechat: 
			alipayBox.setBackgroundResource(R.mipmap.kinda_checkbox_unselected);
			wechatBox.setBackgroundResource(R.mipmap.kinda_checkbox_selected);
			payType = "WECHAT_PAY";
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Lists rechargeList as grid cells, each cell showing a package's points and price as the raw
	 * strings from the server. getItemId returns the position because the items have no numeric
	 * id.
	 */
	@SuppressLint({ "InflateParams", "DefaultLocale" })
	public class RechargeAdapter extends BaseAdapter {
 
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
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh cell on every call instead of reusing convertView.
			LayoutInflater layoutInflater = LayoutInflater.from(PayPointActivity.this);
			View view = layoutInflater.inflate(R.layout.grid_item, null);
			TextView pointText = (TextView) view.findViewById(R.id.item_point);
			TextView moneyText = (TextView) view.findViewById(R.id.item_money);
			pointText.setText(rechargeList.get(position).getPoint());
			moneyText.setText(rechargeList.get(position).getAmount());
			return view;
		}
	}
	
	/**
	 * Maps the WeChat result code in the "result" extra to a toast: 0 is success and reloads the
	 * balance, -2 is cancel, and -1 or -3 is failure. A missing extra counts as -1. Any other code
	 * leaves the message empty.
	 */
	public class WxPayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, "com.synorix.nationalmedicalPhone.wxpay")) {
				AppLog.info("WXPayReceiver = ");
				int result = intent.getIntExtra("result", -1);
				String msg = "";
				switch (result) {
				case 0:
					msg = "支付成功";
					loadAccount(1);
					break;
				case -3:
					msg = "支付失败";
					break;
				case -2:
					msg = "支付取消";
					break;
				case -1:
					msg = "支付失败";
					break;
				}
				Toast.makeText(PayPointActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Dispatches on the payType code that createOrder set. Alipay's payV2 blocks until the user
	 * finishes, so it runs on a new thread and sends its PayResult to the handler. WeChat builds a
	 * PayReq from the server's signed fields and hands it to the WeChat app, whose outcome comes
	 * back later as a broadcast.
	 */
	@SuppressLint("HandlerLeak")
	public void setPayment(Payment payment) {
		if (TextUtils.equals("1", payment.getPayType())) {
			payData = payment.getData();
			Runnable payRunnable = new Runnable() {
 
				@Override
				public void run() {
					PayTask alipay = new PayTask(PayPointActivity.this);
					@SuppressWarnings("deprecation")
					Map<String, String> result = alipay.payV2(getPayData(PayPointActivity.this), true);
					
					PayResult payResult = new PayResult(result);
					AppLog.debug("payResult------" + payResult.toString());

					Message msg = handler.obtainMessage(0, payResult);
					msg.sendToTarget();
				}
			};
			Thread mthread = new Thread(payRunnable);
			mthread.start();

		} else if (TextUtils.equals("2", payment.getPayType())) {
			// The API object is created once and reused for later payments, while registerApp is
			// called again on each WeChat payment.
			if(wxApi==null) wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			AppLog.info(" 微信支付注册app result = "
							+ wxApi.registerApp("YOUR_WECHAT_APP_ID"));
			PayReq req = new PayReq();
			req.appId = payment.getAppid();
			req.partnerId = payment.getPartnerid();
			req.prepayId = payment.getPrepayid();
			req.nonceStr = payment.getNoncestr();
			req.timeStamp = payment.getTimestamp();
			req.packageValue = payment.getPkg();
			req.sign = payment.getSign();
			wxApi.sendReq(req);
		}
	}

	/**
	 * These static accessors take the activity as an explicit argument and read its fields or call
	 * its private methods. setPayment and createOrder use getPayData, getPayType and
	 * getProgressDialog in this way.
	 */
	public static List getRechargeList(PayPointActivity paramMainActivity) {
		return paramMainActivity.rechargeList;
	}

	public static void requestOrder(PayPointActivity paramMainActivity, String productId) {
		paramMainActivity.createOrder(productId);
	}

	public static TextView getValueText(PayPointActivity paramMainActivity) {
		return paramMainActivity.valueText;
	}

	public static TextView getGiveText(PayPointActivity paramMainActivity) {
		return paramMainActivity.giveText;
	}

	public static RechargeAdapter getAdapter(PayPointActivity paramMainActivity) {
		return paramMainActivity.adapter;
	}

	public static String getPayData(PayPointActivity paramMainActivity) {
		return paramMainActivity.payData;
	}

	public static void refreshAccount(PayPointActivity paramMainActivity, int state) {
		paramMainActivity.loadAccount(state);
	}
	
	public static String getPayType(PayPointActivity paramMainActivity) {
		return paramMainActivity.payType;
	}
	
	public static ProgressDialog getProgressDialog(PayPointActivity paramMainActivity) {
		return paramMainActivity.progressDialog;
	}
}
