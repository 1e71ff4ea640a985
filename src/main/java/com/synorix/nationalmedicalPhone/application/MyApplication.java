/*
 * Holds the logged-in User as a static, backed by a Java-serialized, Base64-encoded copy in the
 * private "current_user" preferences so it survives a process restart. getUser loads lazily from
 * storage and caches the result, while setUser updates memory and storage together, with null
 * removing the stored copy. Both depend on mContext being set first, which AppContext.onCreate
 * does.
 */
package com.synorix.nationalmedicalPhone.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.synorix.nationalmedicalPhone.bean.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 当前登录用户（另一版本界面使用）。不是 Application：静态 getUser() 会与 Context.getUser() 冲突。
 * 用户保存在内存中，并序列化到 SharedPreferences，进程重启后仍可读取。
 */
public class MyApplication {

	/** 应用 Context，由 AppContext.onCreate 设置 */
	public static Context mContext;

	private static final String PREFS = "current_user";
	private static final String KEY_USER = "user";

	private static User user;
	/** 内存中的用户所属的 Context；应用重新创建后从存储重新读取 */
	private static Context userContext;

	public static synchronized User getUser() {
		// When mContext has changed since the cache was filled, the cached user is dropped and
		// read again from storage for the new Context.
		if (userContext != mContext) {
			user = null;
			userContext = mContext;
		}
		if (user == null && mContext != null) {
			String data = prefs().getString(KEY_USER, null);
			if (data != null) {
				try {
					ObjectInputStream in = new ObjectInputStream(
							new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
					user = (User) in.readObject();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return user;
	}

	public static User getCurrentUser() {
		return getUser();
	}

	/** setUser(null) 即退出登录 */
	public static synchronized void setUser(User newUser) {
		user = newUser;
		userContext = mContext;
		// Without a Context the user is kept in memory only and is not stored.
		if (mContext == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs().edit();
		if (newUser == null) {
			editor.remove(KEY_USER);
		} else {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(newUser);
				out.close();
				editor.putString(KEY_USER, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// commit writes synchronously, so the stored user is on disk when setUser returns.
		editor.commit();
	}

	private static SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
