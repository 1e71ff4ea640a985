/*
 * Holds the four string arguments of an upload request; UptoCloudSyncTask passes uuid, s9id,
 * chapterId and downloadType, in that order, to ApiClient.uptoCloudBook.
 */
package com.synorix.nationalmedicalPhone.sync;

/**
 * 数据返回(上传参数)
 */
public class UptoCloudSyncTaskBean {
	private String uuid;
	private String s9id;
	private String chapterId;
	private String downloadType;
	
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getS9id() {
		return s9id;
	}
	public void setS9id(String s9id) {
		this.s9id = s9id;
	}
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	public String getDownloadType() {
		return downloadType;
	}
	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}
}
