package com.synorix.nationalmedicalPhone.sync;

/**
 * 同步任务参数，data 为各任务的 *SyncTaskBean
 */
public class SyncTaskInfo {
	private Object data;

	public SyncTaskInfo(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
