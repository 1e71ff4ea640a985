/*
 * Saves and reads settings in one private preferences file of the application. Each getInstance
 * call wraps a new object around that same file.
 */
package com.synorix.nationalmedicalPhone.zhifubao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SPUtil {

	private static final String NAME = "zhifubao_config";

	private final SharedPreferences sp;

	private SPUtil(Context context) {
		// The application context is used, so an Activity passed in is not held.
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SPUtil getInstance(Context context) {
		return new SPUtil(context);
	}

	/** 按值的类型保存 */
	public void save(String key, Object value) {
		// Types are tested in this order. A null value removes the key, and any other type, such
		// as Double or String, is stored as its toString text and must be read back with
		// getString.
		SharedPreferences.Editor editor = sp.edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		// commit writes on the calling thread and returns only after the write has finished.
		editor.commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}
}
