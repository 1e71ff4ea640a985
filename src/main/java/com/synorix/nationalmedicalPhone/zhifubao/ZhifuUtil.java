/*
 * Collects payment-side helpers: it reads the stored user's token, name and email from the afinal
 * database, queries the account balance over HTTP on a background thread, builds an order string
 * for Alipay, and holds one book cover in static fields. getUserAccountBalance takes the token
 * from getAttribute and parses the XML reply with parseBalance. It saves the result under
 * "user_balance" in SPUtil, and only after that notifies the listener on the main thread, so a
 * listener can read the saved value in its callback. The cover store keeps a single entry, and
 * each save replaces the previous one.
 */
package com.synorix.nationalmedicalPhone.zhifubao;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 支付相关：用户信息、余额查询、订单信息、书籍封面暂存
 */
public class ZhifuUtil {

	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	/**
	 * imageKey and imageBitmap form one pair, both written and read under the class lock, so a
	 * reader never sees the key of one cover with the bitmap of another.
	 */
	private static String imageKey;
	private static Bitmap imageBitmap;

	/**
	 * Only one listener is held; a later call to the setter replaces it, and with none set the
	 * balance is saved without any callback.
	 */
	private OnGetUserAccountListener listener;

	public interface OnGetUserAccountListener {
		void getUserAccount();

		void getUserAccountFail();
	}

	public void setOnGetUserAccountListener(OnGetUserAccountListener listener) {
		this.listener = listener;
	}

	/**
	 * 当前用户（afinal 中的第一个用户）的属性：user_Token、user_Name、user_Email，没有时返回 ""
	 * 可能在界面初始化字段时调用，此时界面还不能用作 Context，所以优先用应用 Context
	 */
	public static String getAttribute(Context context, String key) {
		Context c = MyApplication.mContext != null ? MyApplication.mContext : context;
		try {
			// Only the first stored user counts; any failure, including a database error, is
			// printed and turned into "" instead of an exception.
			List<User> users = FinalUtil.getFinalDb(c).findAll(User.class);
			if (users == null || users.isEmpty()) {
				return "";
			}
			User user = users.get(0);
			String value = null;
			if ("user_Token".equals(key)) {
				value = user.getToken();
			} else if ("user_Name".equals(key)) {
				// An unset name falls back to the account; a key other than the three known ones
				// leaves value null and so gives "".
				value = user.getName() != null ? user.getName() : user.getAccount();
			} else if ("user_Email".equals(key)) {
				value = user.getEmail();
			}
			return value == null ? "" : value;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 查询账户余额（阅点 + 赠送阅点），结果存入 SPUtil 的 "user_balance"（失败为 "-1"），再在主线程通知监听器
	 */
	public void getUserAccountBalance(final Context context) {
		// The background thread and SPUtil both use the application context, so the work does not
		// hold on to the caller's context.
		final Context appContext = context.getApplicationContext();
		// The token is read once, before the thread starts; with no stored user the uuid parameter
		// is left empty.
		final String url = "http://service.example/EBook/service/account/balance?platform=android&type=mobile&uuid="
				+ getAttribute(appContext, "user_Token");
		new Thread() {
			@Override
			public void run() {
				// -1 stands for failure and stays if the status is not 200, if the connection or
				// parsing throws, or if either tag is missing.
				int balance = -1;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						try {
							balance = parseBalance(is);
						} finally {
							is.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// A sum of 0 still counts as success; only a negative value is saved as "-1".
				// Example: yuedian 30 and yuedianExtra 5 save "35" and call getUserAccount.
				final boolean success = balance >= 0;
				SPUtil.getInstance(appContext).save("user_balance", success ? String.valueOf(balance) : "-1");
				// The callback is posted to the main looper so listeners may touch views, and it
				// runs after the save above.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The field is read when the posted task runs, so a listener set after the
						// request began still receives this result.
						if (listener == null) {
							return;
						}
						if (success) {
							listener.getUserAccount();
						} else {
							listener.getUserAccountFail();
						}
					}
				});
			}
		}.start();
	}

	/** 解析 <yuedian>、<yuedianExtra>，两者都有时返回其和，否则 -1 */
	private static int parseBalance(InputStream is) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(is, "UTF-8");
		Integer yuedian = null;
		Integer yuedianExtra = null;
		int type = parser.getEventType();
		// Every event is walked to the end of the document; if a tag occurs twice, its later value
		// overwrites the earlier one.
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				if ("yuedian".equals(parser.getName())) {
					// A non-numeric text throws here, and getUserAccountBalance catches that and
					// reports failure.
					yuedian = Integer.parseInt(parser.nextText().trim());
				} else if ("yuedianExtra".equals(parser.getName())) {
					yuedianExtra = Integer.parseInt(parser.nextText().trim());
				}
			}
			type = parser.next();
		}
		if (yuedian == null || yuedianExtra == null) {
			return -1;
		}
		return yuedian + yuedianExtra;
	}

	/** 支付宝订单信息，调用者在后面加上签名 */
	public static String getOrderInfo(String productId, String subject, String price, String tradeNo,
			String notifyUrl) {
		// Each value is placed between double quotes exactly as given, and the fields are joined
		// with '&' in this fixed order.
		String orderInfo = "partner=\"" + PARTNER + "\"";
		orderInfo += "&seller_id=\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=\"" + tradeNo + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + productId + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		orderInfo += "&notify_url=\"" + notifyUrl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	/** 暂存书籍封面，供结算、购买结果界面显示 */
	public static synchronized void saveImageView(String bookId, Bitmap bitmap) {
		imageKey = bookId;
		imageBitmap = bitmap;
	}

	public static synchronized Bitmap getImageView(String bookId) {
		// A null bookId, or any id other than the last one saved, gives null, so callers have to
		// cope with a missing cover.
		return bookId != null && bookId.equals(imageKey) ? imageBitmap : null;
	}
}
