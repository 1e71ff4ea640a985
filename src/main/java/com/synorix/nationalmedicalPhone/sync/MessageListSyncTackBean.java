/*
 * Holds count, type and messageid as strings plus a list of MessageBean. The getter returns the
 * stored list itself, so changes made through it show up in this object.
 */
package com.synorix.nationalmedicalPhone.sync;

import com.synorix.nationalmedicalPhone.bean.MessageBean;
import java.util.ArrayList;

public class MessageListSyncTackBean {
	private String count;
	private String type;
	private String messageid;
	private ArrayList<MessageBean> messageDatas;

	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMessageid() {
		return messageid;
	}
	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}
	public ArrayList<MessageBean> getMessageDatas() {
		return messageDatas;
	}
	public void setMessageDatas(ArrayList<MessageBean> messageDatas) {
		this.messageDatas = messageDatas;
	}
}
