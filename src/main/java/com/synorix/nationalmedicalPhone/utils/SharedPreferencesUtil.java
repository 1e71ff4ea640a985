/*
 * Persists a few user settings in one private SharedPreferences file, and each getter falls back
 * to a default when its key was never written. Every method is synchronized on the class and
 * writes with commit(), which saves before returning.
 */
package com.synorix.nationalmedicalPhone.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	/**
	 * Every method opens this same file, so all keys share one namespace.
	 */
	private static final String SHAREDPREFERE_NAME="NationalMedical_Phone";
	public static final String TAG_WEBVIEW_FONTSIZE="TAG_WEBVIEW_FONTSIZE";
	public static final String TAG_READ_FIRST="TAG_READ_FIRST";
	public static final String TAG_AMOUNT="amount";
	public static final String TAG_SPACE="space";
	public static final String UPDATE_DIALOG_ISSHOW="update_dialog_isshow";
	public static final String TAG_USERNAME="TAG_USERNAME";
	
	public static synchronized  void setFontSize(Context context,float fontSize){
		SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(TAG_WEBVIEW_FONTSIZE, fontSize);
		// commit() blocks until the value is written; its boolean result is ignored.
		editor.commit();
	}
	public static synchronized  float getFontSize(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERE_NAME, Context.MODE_PRIVATE);
		// Defaults to 1.4 until setFontSize is called.
		float fontSize = sp.getFloat(TAG_WEBVIEW_FONTSIZE, 1.4f);
		return fontSize;
	}
	
	public static synchronized  void setFirstRead(Context context,boolean isFirst){
		SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(TAG_READ_FIRST, isFirst);
		editor.commit();
	}
	public static synchronized  boolean isFirstRead(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERE_NAME, Context.MODE_PRIVATE);
		// Returns true until setFirstRead stores a value.
		boolean isFirst = sp.getBoolean(TAG_READ_FIRST, true);
		return isFirst;
	}
	
	/**
	 * 存储红包金额
	 * @param context
	 * @param amount
	 */
	public static synchronized  void saveAmount(Context context,Float amount){
		SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// amount is unboxed here, so a null argument throws NullPointerException.
		editor.putFloat(TAG_AMOUNT, amount);
		editor.commit();
	}
	/**
	 * 获取红包金额
	 * @param context
	 * @return
	 */
	public static synchronized  Float getAmount(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERE_NAME, Context.MODE_PRIVATE);
		Float amount = 0f;
		// The 0f assigned above is always replaced; 0 is returned when no amount is stored.
		amount = sp.getFloat(TAG_AMOUNT, 0);
		return amount;
	}
	
	public static synchronized  void setUserName(Context context,String userName){
		SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(TAG_USERNAME, userName);
		editor.commit();
	}
	public static synchronized  String getUserName(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when no name has been saved.
		String userName = sp.getString(TAG_USERNAME, "");
		return userName;
	}
	
	
	
	
}
