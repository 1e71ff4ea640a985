/*
 * Holds the inputs for BookUpdateSyncTask: type, platform and s9id are passed to
 * ApiClient.bookUpdate, while the list only decides whether the request is sent.
 */
package com.synorix.nationalmedicalPhone.sync;

import com.synorix.nationalmedicalPhone.bean.ZbundBean;

import java.util.ArrayList;

public class BookUpdateSyncTaskBean {

	private String type;
	/**
	 * If this list is null or empty, or any entry in it is updating, the task skips the request.
	 */
	private ArrayList<ZbundBean> zbundBeanList;
	private String platform;
	private String s9id;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public ArrayList<ZbundBean> getZbundBeanList() {
		return zbundBeanList;
	}
	public void setZbundBeanList(ArrayList<ZbundBean> zbundBeanList) {
		this.zbundBeanList = zbundBeanList;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getS9id() {
		return s9id;
	}
	public void setS9id(String s9id) {
		this.s9id = s9id;
	}
	
}
