package com.synorix.nationalmedicalPhone.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	private static final String TAG = "NationalMedical";

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(Class<?> clazz, String msg) {
		Log.i(clazz.getSimpleName(), String.valueOf(msg));
	}
}
