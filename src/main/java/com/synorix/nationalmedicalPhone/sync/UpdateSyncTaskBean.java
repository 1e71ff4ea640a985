package com.synorix.nationalmedicalPhone.sync;

public class UpdateSyncTaskBean {
	private String version;
	private String uuid;

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
