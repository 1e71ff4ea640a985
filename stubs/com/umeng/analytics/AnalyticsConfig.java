// Stand-in for Umeng analytics' AnalyticsConfig (com.umeng.analytics): settings have no effect.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void enableEncrypt(boolean enable) {
	}
}
