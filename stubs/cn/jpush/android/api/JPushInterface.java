// Stand-in for JPush's JPushInterface (cn.jpush.android.api): no push service.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/**
	 * Empty here; JPush uses these calls for its usage statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
