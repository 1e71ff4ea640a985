/*
 * Fetches one page of recommended book city titles in the background, using the page start, page
 * size and uuid in a GetRecommendSyncTaskBean. It then delivers the wrapped reply, or the
 * AppException, to the listener's onSyncEnd on the UI thread.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

/**
 * 获取推荐图书
 */
public class GetRecommendSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	/** 全同步 */
	private boolean mFullSync = false;
	/** context上下文 */
	private Context mContext;
	/** 同步监听 */
	private ISyncListener mListener;

	public GetRecommendSyncTask(Context c, ISyncListener listener) {
		mContext = c;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {

		// Requires at least one SyncTaskInfo argument whose data is a GetRecommendSyncTaskBean;
		// otherwise an index or cast exception ends the task.
		SyncTaskInfo taskinfo = params[0];

		GetRecommendSyncTaskBean bean = (GetRecommendSyncTaskBean)(taskinfo.getData());

		SyncTaskBackInfo stbInfo = null;
		try {
			stbInfo = new SyncTaskBackInfo(ApiClient.getInstance(
					mContext).getBookcityRecommend(mContext, bean.getPageStart(), bean.getPageSize(), bean.getUuid()), null);

		} catch (AppException e) {
			e.printStackTrace();
			stbInfo = new SyncTaskBackInfo(null, e);
		}
		return stbInfo;

	}

	@Override
	protected void onCancelled() {
		mListener.onSyncCancelled();
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		// Forwards the first three progress values as offset, total and type.
		mListener.onSyncProgress(values[0], values[1], values[2]);
	}

	@Override
	protected void onPostExecute(SyncTaskBackInfo result) {

		mListener.onSyncEnd(result);
	}

	public boolean isFullSync() {
		return mFullSync;
	}
}
