package com.synorix.nationalmedicalPhone.sync;

public class SendDeviceInfoSyncTaskBean {
	private String resolution;
	private String version;
	private String ipadDetail;
	private String uuid;

	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getIpadDetail() {
		return ipadDetail;
	}
	public void setIpadDetail(String ipadDetail) {
		this.ipadDetail = ipadDetail;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
