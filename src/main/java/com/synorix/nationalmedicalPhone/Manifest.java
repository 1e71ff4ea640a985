package com.synorix.nationalmedicalPhone;

public final class Manifest {
	public static final class permission {
		/**
		 * Permission name string for JPush messages, namespaced under this app's package.
		 */
		public static final String JPUSH_MESSAGE="com.synorix.nationalmedicalPhone.permission.JPUSH_MESSAGE";
	}
}
