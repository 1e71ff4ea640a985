package com.synorix.nationalmedicalPhone.sync;

/**
 * 同步任务的回调接口
 */
public interface ISyncListener {
	/**
	 * 取消同步
	 */
	public void onSyncCancelled();

	/**
	 * 同步进度
	 * @param offset 偏移量
	 * @param total 总量
	 * @param type 同步类型 
	 */
	public void onSyncProgress(int offset, int total, int type);

	/**
	 * 同步结束
	 * @param result 返回值
	 */
	public void onSyncEnd(SyncTaskBackInfo result);
}
