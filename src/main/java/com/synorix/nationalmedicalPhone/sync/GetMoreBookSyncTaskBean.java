/*
 * Holds paging and filter values: pageStart, pageSize, fee and sort as ints, category and uuid as
 * strings. Unset int fields read as 0 and unset strings as null, so a caller must set pageSize
 * explicitly.
 */
package com.synorix.nationalmedicalPhone.sync;

public class GetMoreBookSyncTaskBean {
	private int pageStart;
	private int pageSize;
	private String category;
	private int fee;
	private int sort;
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
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public int getFee() {
		return fee;
	}
	public void setFee(int fee) {
		this.fee = fee;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
