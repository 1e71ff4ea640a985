/*
 * Gathers ZbundBean entries in one list alongside the Result base; addZbundBean appends in order,
 * and setList replaces the whole list by reference.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZbundleListBean extends Result implements Serializable {
	private ArrayList<ZbundBean> zbbs = new ArrayList<ZbundBean>();

	public void addZbundBean(ZbundBean zbb) {
		zbbs.add(zbb);
	}

	public ArrayList<ZbundBean> getZbundBean() {
		return zbbs;
	}

	public void setList(ArrayList<ZbundBean> zbbs) {
		this.zbbs = zbbs;
	}
}
