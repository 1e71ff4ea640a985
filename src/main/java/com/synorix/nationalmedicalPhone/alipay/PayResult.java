/*
 * Wraps the map returned by an Alipay payV2 call, copying its resultStatus, result and memo
 * entries into fields that default to empty strings.
 */
package com.synorix.nationalmedicalPhone.alipay;

import java.util.Map;

/**
 * 支付宝 payV2() 返回的结果
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		for (Map.Entry<String, String> entry : rawResult.entrySet()) {
			// Null values and a null map both leave empty strings, so getResultStatus and toString
			// never yield null; unknown keys are ignored.
			String value = entry.getValue() == null ? "" : entry.getValue();
			if ("resultStatus".equals(entry.getKey())) {
				resultStatus = value;
			} else if ("result".equals(entry.getKey())) {
				result = value;
			} else if ("memo".equals(entry.getKey())) {
				memo = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
