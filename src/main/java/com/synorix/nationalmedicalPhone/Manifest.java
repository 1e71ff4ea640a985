package com.synorix.nationalmedicalPhone;

public final class Manifest {
	public static final class permission {
		/**
		 * Permission name string for JPush messages, namespaced under this app's package.
		 */
		public static final String JPUSH_MESSAGE="com.synorix.nationalmedicalPhone.permission.JPUSH_MESSAGE";
		/**
		 * Signature permission that a receiver registers with, so only this app can send it broadcasts.
		 */
		public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION="com.synorix.nationalmedicalPhone.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
	}
}
