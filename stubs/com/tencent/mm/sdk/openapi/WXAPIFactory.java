// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): sendReq completes no payment,
// unless a test called setNextPayPaid(true): then the next one tells the stand-in server the order (extData, else prepayId)
// is paid and, as the app's WeChat result page would, broadcasts the app's "weixinPayFinish" action and the
// points screen's "wxpay" action with result 0.
package com.tencent.mm.sdk.openapi;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static final String PAY_FINISH_ACTION = "com.synorix.nationalmedical.weixinPayFinish";
	private static final AtomicBoolean nextPaid = new AtomicBoolean();

	/** Test hook: the next sendReq(PayReq) is reported paid. */
	public static void setNextPayPaid(boolean paid) {
		nextPaid.set(paid);
	}

	/**
	 * appId is ignored, and registerApp, isWXAppInstalled and isWXAppSupportAPI always return true
	 * here, while the WeChat SDK's api checks the WeChat app installed on the device.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}

			public boolean sendReq(PayReq req) {
				if (!nextPaid.getAndSet(false)) {
					return true;
				}
				final String tradeNo = req.extData != null ? req.extData : req.prepayId;
				new Thread(new Runnable() {
					public void run() {
						if (tradeNo != null && notifyPaid(tradeNo)) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									context.sendBroadcast(new Intent(PAY_FINISH_ACTION));
									context.sendBroadcast(new Intent("com.synorix.nationalmedicalPhone.wxpay").putExtra("result", 0));
								}
							});
						}
					}
				}).start();
				return true;
			}
		};
	}

	private static boolean notifyPaid(String tradeNo) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/EBook/service/account/payNotify?tradeNo="
					+ URLEncoder.encode(tradeNo, "UTF-8")).openConnection();
			try {
				return c.getResponseCode() / 100 == 2;
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
