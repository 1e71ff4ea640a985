package com.synorix.nationalmedicalPhone.utils;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return AndroidUtil.isEmpty(str);
	}
}
