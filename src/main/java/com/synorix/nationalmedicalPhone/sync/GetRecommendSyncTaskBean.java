/*
 * Holds pageStart and pageSize as ints plus a uuid string. Unset ints read as 0.
 */
package com.synorix.nationalmedicalPhone.sync;

public class GetRecommendSyncTaskBean {
	private int pageStart;
	private int pageSize;
	private String uuid;

	public int getPageStart() {
		return pageStart;
	}
	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
