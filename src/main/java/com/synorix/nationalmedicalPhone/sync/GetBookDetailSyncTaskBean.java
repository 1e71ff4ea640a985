/*
 * Groups bookId, userId, school, userType and uuid as strings for one detail request. Setters
 * store values unchecked, and any field not set stays null.
 */
package com.synorix.nationalmedicalPhone.sync;

public class GetBookDetailSyncTaskBean {
	private String bookId;
	private String userId;
	private String school;
	private String userType;
	private String uuid;

	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
