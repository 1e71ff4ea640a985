/*
 * Carries username, password, ipadDetail and newBinding as strings. Setters store exactly what
 * they receive, and getters return null until a value is set.
 */
package com.synorix.nationalmedicalPhone.sync;

public class LoginSyncTaskBean {
	private String username;
	private String password;
	private String ipadDetail;
	private String newBinding;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getIpadDetail() {
		return ipadDetail;
	}
	public void setIpadDetail(String ipadDetail) {
		this.ipadDetail = ipadDetail;
	}
	public String getNewBinding() {
		return newBinding;
	}
	public void setNewBinding(String newBinding) {
		this.newBinding = newBinding;
	}
}
