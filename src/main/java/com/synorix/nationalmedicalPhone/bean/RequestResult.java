/*
 * Holds a single serviceResult string that can only be set; nothing in this class reads it.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 发给书城网页的应答
 */
public class RequestResult {

	private String serviceResult;

	public void setServiceResult(String serviceResult) {
		this.serviceResult = serviceResult;
	}
}
