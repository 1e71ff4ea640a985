/*
 * Adds a single result string to the fields inherited from Result.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 上传云书架的返回结果
 */
public class BookToCloudBean extends Result {
	private String result;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
