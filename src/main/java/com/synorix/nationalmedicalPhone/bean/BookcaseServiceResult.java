/*
 * Read-only pair of the flag string and a BookcaseResult. With no setters, both stay null unless
 * filled reflectively.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 书架接口的 serviceResult（flag 为 "true" 表示成功）
 */
public class BookcaseServiceResult {
	private String flag;
	private BookcaseResult result;

	public String getFlag() {
		return flag;
	}
	public BookcaseResult getResult() {
		return result;
	}
}
