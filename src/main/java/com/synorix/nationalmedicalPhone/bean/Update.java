/*
 * Extends Result with the fields of a version check: version name and code, forceUpdate, download
 * address, content, introduce, action and path. All are strings, so versionCode must be parsed
 * before a numeric comparison, since as text "10" sorts before "9"; forceUpdate is also a string
 * whose values are not fixed here.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 版本更新信息
 */
public class Update extends Result {
	private static final long serialVersionUID = 1L;
	private String version;
	private String versionCode;
	private String forceUpdate;
	private String address;
	private String content;
	private String introduce;
	private String action;
	private String path;

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getForceUpdate() {
		return forceUpdate;
	}
	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
