/*
 * Wraps the three failure kinds of the HTTP client in one checked exception. The private
 * constructor forces creation through the factories http, io and network, and makeToast turns the
 * stored type and code into a short user message.
 */
package com.synorix.nationalmedicalPhone.exception;

import android.content.Context;
import android.widget.Toast;

/**
 * 接口请求异常：网络不通、HTTP 状态码错误或读取失败
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	public static final byte TYPE_NETWORK = 1;
	public static final byte TYPE_HTTP_CODE = 2;
	public static final byte TYPE_IO = 3;

	private final byte type;
	private final int code;

	private AppException(byte type, int code, Exception cause) {
		// With no cause, the message becomes "HTTP " plus the code, for example "HTTP 404";
		// otherwise it is the cause's toString().
		super(cause == null ? "HTTP " + code : cause.toString(), cause);
		this.type = type;
		this.code = code;
	}

	/** 显示简短提示 */
	public void makeToast(Context ctx) {
		String msg;
		// TYPE_IO and any other value fall to the default read-failure message. Only
		// TYPE_HTTP_CODE shows the code, which is 0 for the other two factories.
		switch (type) {
		case TYPE_NETWORK:
			msg = "网络连接失败，请检查网络设置";
			break;
		case TYPE_HTTP_CODE:
			msg = "网络异常，错误码：" + code;
			break;
		default:
			msg = "数据读取失败，请稍后重试";
			break;
		}
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException io(Exception e) {
		return new AppException(TYPE_IO, 0, e);
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}
}
