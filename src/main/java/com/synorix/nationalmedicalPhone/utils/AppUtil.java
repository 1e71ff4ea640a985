package com.synorix.nationalmedicalPhone.utils;

import android.content.Context;

public class AppUtil {

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		return AndroidUtil.isNetworkAvailable(context);
	}
}
