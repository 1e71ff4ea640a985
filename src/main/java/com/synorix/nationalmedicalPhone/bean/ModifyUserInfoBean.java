/*
 * Adds status and message to the shared Result fields for the reply to a user-info change; both
 * stay strings as received.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 修改用户信息的返回结果
 */
public class ModifyUserInfoBean extends Result {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
