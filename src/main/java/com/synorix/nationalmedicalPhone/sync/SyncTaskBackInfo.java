package com.synorix.nationalmedicalPhone.sync;

/**
 * Holds a task's outcome. data is the API response and result is the caught AppException, or null
 * on success.
 */
public class SyncTaskBackInfo {
	private Object data;
	private Object result;

	private SyncTaskInfo syncTaskInfo;

	/**
	 * The empty and one-argument constructors leave result null, which the message list task reads
	 * as success.
	 */
	public SyncTaskBackInfo() {

	}

	public SyncTaskBackInfo(Object data) {
		setData(data);
	}

	public SyncTaskBackInfo(Object data, Object result) {
		setData(data);
		setResult(result);
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * @return the result
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * @return the data
	 */
	public Object getData() {
		return data;
	}

	/**
	 * @return the syncTaskInfo
	 */
	public SyncTaskInfo getSyncTaskInfo() {
		return syncTaskInfo;
	}

	/**
	 * @param mSyncTaskInfo the syncTaskInfo to set
	 */
	public void setSyncTaskInfo(SyncTaskInfo mSyncTaskInfo) {
		this.syncTaskInfo = mSyncTaskInfo;
	}
}
