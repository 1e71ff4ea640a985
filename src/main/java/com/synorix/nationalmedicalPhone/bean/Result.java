/*
 * Base for server replies: holds the fields any reply may carry, namely verify, error, response,
 * command, sn, a success flag and an untyped data payload, and subclasses add their own fields on
 * top. It is Serializable so a reply can be passed whole between components.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.Serializable;

/**
 * 接口返回结果基类。verify 为 null 表示 token 有效，"false" 表示需要重新登录。
 */
public class Result implements Serializable {
	private static final long serialVersionUID = 1L;
	private String verify;
	private String error;
	/**
	 * Typed Object, so callers cast it to the type they expect; a wrong cast fails only at run
	 * time.
	 */
	private Object data;
	private String response;
	private String command;
	private String sn;
	private boolean success;

	/**
	 * Returns the verify string itself; compare it with null or "false", since the is prefix does
	 * not make it a boolean.
	 */
	public String isVerify() {
		return verify;
	}
	public void setVerify(String verify) {
		this.verify = verify;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public String getResponse() {
		return response;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public String getCommand() {
		return command;
	}
	public String getSn() {
		return sn;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
