/*
 * Holds uuid, order, sort and pageStart, all as strings, even the page offset. Nothing is
 * validated, and unset fields stay null.
 */
package com.synorix.nationalmedicalPhone.sync;

public class ColudBookCaseSyncTaskBean {
	private String uuid;
	private String order;
	private String sort;
	private String pageStart;

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getPageStart() {
		return pageStart;
	}
	public void setPageStart(String pageStart) {
		this.pageStart = pageStart;
	}
}
