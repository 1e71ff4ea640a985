/*
 * Base class for the app's screens. Each activity registers itself with AppManager in onCreate,
 * along with a receiver for a package-scoped exit action, and releases both in onDestroy, so one
 * exit broadcast finishes every live screen. Clicks reach subclasses through onClickEvent. A
 * single ProgressDialog per activity is reused for waits. Screens that create webView get cookie
 * setup, URL loading and a script bridge call that always runs on the UI thread.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.Manifest;
import com.synorix.nationalmedicalPhone.app.AppManager;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import cache.CacheManager;

/**
 * 界面基类：点击事件转给 onClickEvent，等待框，网页容器，收到退出广播时关闭界面
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context context = this;

	/** 网页界面的 X5 WebView，由子类创建 */
	protected WebView webView;

	private ProgressDialog waitDialog;

	/**
	 * The action is built in onCreate from the package name, so any broadcast of that action
	 * closes this screen.
	 */
	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		IntentFilter filter = new IntentFilter(getPackageName() + ".ExitListenerReceiver");
		// From API 33 a runtime receiver must state whether it is exported. Below that level,
		// requiring the app's own permission of the sender keeps other apps' broadcasts out.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(exitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(exitReceiver, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		}
	}

	@Override
	protected void onDestroy() {
		hideWaitDialog();
		// This must pair with the registration in onCreate, or the receiver outlives the activity
		// and leaks.
		unregisterReceiver(exitReceiver);
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	protected void onClickEvent(View v) {
	}

	public void showWaitDialog() {
		showWaitDialog("正在加载...");
	}

	public void showWaitDialog(String message) {
		// A finishing activity's window may already be gone, so no dialog is shown then.
		if (isFinishing()) {
			return;
		}
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(this);
			waitDialog.setCanceledOnTouchOutside(false);
		}
		// The message is set even when the dialog is already visible, so a second call only
		// changes its text.
		waitDialog.setMessage(message);
		if (!waitDialog.isShowing()) {
			waitDialog.show();
		}
	}

	public void hideWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	/** 把应用的 Cookie 写给该地址，须在 loadUrl 之前调用 */
	public void setCookie(String url) {
		String cookie = CacheManager.getInstance().getCookie();
		if (TextUtils.isEmpty(cookie)) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The cached cookie is a header-style string, so "a=1; b=2" is set as "a=1" and "b=2", and
		// empty pieces such as a trailing ";" are skipped.
		for (String pair : cookie.split(";")) {
			if (pair.trim().length() > 0) {
				cookieManager.setCookie(url, pair.trim());
			}
		}
		cookieManager.flush();
	}

	/** 网页加载失败 */
	public void handleLoadError(String url) {
		hideWaitDialog();
		Toast.makeText(this, "网络异常，页面加载失败", Toast.LENGTH_SHORT).show();
	}

	public void appCallWeb(String msg, String data) {
		appCallWeb("", msg, data);
	}

	/** 调用页面脚本 Elf.AppCallWeb(消息, 数据, sid) */
	public void appCallWeb(String sid, String method, String json) {
		// quote escapes each argument as a JSON string literal, so quotes in the data cannot break
		// the script. For method "open", null json and sid "x", the result is
		// javascript:Elf.AppCallWeb("open","","x").
		final String script = "javascript:Elf.AppCallWeb(" + JSONObject.quote(method) + ","
				+ JSONObject.quote(json == null ? "" : json) + "," + JSONObject.quote(sid == null ? "" : sid) + ")";
		// Callers may be on worker threads, while the WebView may only be touched on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					webView.loadUrl(script);
				}
			}
		});
	}
}
