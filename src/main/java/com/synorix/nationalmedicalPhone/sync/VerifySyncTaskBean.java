package com.synorix.nationalmedicalPhone.sync;

public class VerifySyncTaskBean {
	private String uuid;

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
