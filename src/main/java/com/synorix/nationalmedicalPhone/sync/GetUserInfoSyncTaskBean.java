/*
 * Carries a single uuid string, null until set.
 */
package com.synorix.nationalmedicalPhone.sync;

public class GetUserInfoSyncTaskBean {
	private String uuid;

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
