// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): makes no payment and answers 6001 (user cancelled),
// unless a test called setNextResultPaid(true): then the next payment tells the stand-in server the order is paid and answers 9000.
package com.alipay.sdk.app;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;

public class PayTask {
	private static final AtomicBoolean nextPaid = new AtomicBoolean();
	private static final Pattern TRADE_NO = Pattern.compile("(?:out_trade_no|tradeNo)\"?\\s*[=:]\\s*\"?([^\"&,}]+)");

	/** Test hook: the next pay()/payV2() call answers paid. */
	public static void setNextResultPaid(boolean paid) {
		nextPaid.set(paid);
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		Map<String, String> r = payV2(orderInfo, true);
		return "resultStatus={" + r.get("resultStatus") + "};memo={" + r.get("memo") + "};result={" + r.get("result") + "}";
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> r = new HashMap<String, String>();
		// This stub never opens a payment page and charges nothing, unlike Alipay's PayTask. It
		// answers 6001 unless setNextResultPaid(true) came first. After that it answers 9000 only
		// when the payNotify request for the order's trade number gets a 2xx status.
		if (nextPaid.getAndSet(false) && notifyPaid(orderInfo)) {
			r.put("resultStatus", "9000");
			r.put("memo", "");
			r.put("result", orderInfo + "&success=\"true\"");
		} else {
			r.put("resultStatus", "6001");
			r.put("memo", "用户中途取消");
			r.put("result", "");
		}
		return r;
	}

	public boolean checkAccountIfExist() {
		return false;
	}

	private static boolean notifyPaid(String orderInfo) {
		try {
			Matcher m = TRADE_NO.matcher(URLDecoder.decode(orderInfo, "UTF-8"));
			if (!m.find()) {
				return false;
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/EBook/service/account/payNotify?tradeNo="
					+ URLEncoder.encode(m.group(1), "UTF-8")).openConnection();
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
