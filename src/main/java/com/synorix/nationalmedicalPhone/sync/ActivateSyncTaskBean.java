/*
 * Carries code, captcha and uuid as strings. Setters store values unchecked, and unset fields stay
 * null.
 */
package com.synorix.nationalmedicalPhone.sync;

public class ActivateSyncTaskBean {
	private String code;
	private String captcha;
	private String uuid;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCaptcha() {
		return captcha;
	}
	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
