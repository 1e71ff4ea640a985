/*
 * Fetches cloud bookcase data in the background, using the uuid, order, sort and page start from a
 * ColudBookCaseSyncTaskBean. It then hands the reply, or the caught AppException, to the
 * listener's onSyncEnd on the UI thread.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

/**
 * 同步任务类
 */
public class CloudBookSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	/** 全同步 */
	private boolean mFullSync = false;
	/** context上下文 */
	private Context mContext;
	/** 同步监听 */
	private ISyncListener mListener;

	public CloudBookSyncTask(Context c, ISyncListener listener) {
		mContext = c;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {

		SyncTaskInfo taskinfo = params[0];

		// The SyncTaskInfo data must be a ColudBookCaseSyncTaskBean; any other type makes this
		// cast throw.
		ColudBookCaseSyncTaskBean cloudBookSyncTackBean = (ColudBookCaseSyncTaskBean)(taskinfo.getData());

		SyncTaskBackInfo stbInfo = null;
		try {
			stbInfo = new SyncTaskBackInfo(ApiClient.getInstance(
					mContext).getCloudBook(cloudBookSyncTackBean.getUuid(), cloudBookSyncTackBean.getOrder(),
					cloudBookSyncTackBean.getSort(), cloudBookSyncTackBean.getPageStart()), null);

		} catch (AppException e) {
			e.printStackTrace();
			stbInfo = new SyncTaskBackInfo(null, e);
		}
		return stbInfo;

	}

	@Override
	protected void onCancelled() {
		// When the task is cancelled, AsyncTask calls this instead of onPostExecute, so the
		// listener hears onSyncCancelled and not onSyncEnd.
		mListener.onSyncCancelled();
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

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
