/*
 * Parses a payment result string such as resultStatus={9000};memo={...};result={...} into three
 * fields, dropping one pair of enclosing braces from each value. toString rebuilds the same shape.
 */
package com.synorix.nationalmedicalPhone.zhifubao;

import android.text.TextUtils;

/**
 * 支付宝 pay() 返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	/**
	 * All fields stay "" when the input is empty or lacks that key, so the getters never return
	 * null.
	 */
	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String param : rawResult.split(";")) {
			// The split is at the first '=', so a value such as result={a=b} keeps its inner '='.
			int eq = param.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = param.substring(0, eq).trim();
			String value = param.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			} else if ("memo".equals(key)) {
				memo = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
