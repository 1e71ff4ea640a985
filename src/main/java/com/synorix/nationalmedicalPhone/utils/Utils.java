package com.synorix.nationalmedicalPhone.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Utils {

	/** 短时间提示 */
	public static void toastS(Context context, String msg) {
		Toaster.toast(context, msg, Toast.LENGTH_SHORT);
	}

	/** 调试输出 */
	public static void print(String msg) {
		Log.d("Utils", String.valueOf(msg));
	}
}
