/*
 * Fetches the book city categories in the background and reports a SyncTaskBackInfo, holding
 * either the reply or the AppException, to the listener's onSyncEnd.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

/**
 * 获取书城分类
 */
public class GetCategorySyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	/** 全同步 */
	private boolean mFullSync = false;
	/** context上下文 */
	private Context mContext;
	/** 同步监听 */
	private ISyncListener mListener;

	public GetCategorySyncTask(Context c, ISyncListener listener) {
		mContext = c;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {

		// No SyncTaskInfo is read here, so execute may be called with no arguments; the Context is
		// passed both to getInstance and to getBookcityCategory.
		SyncTaskBackInfo stbInfo = null;
		try {
			stbInfo = new SyncTaskBackInfo(ApiClient.getInstance(
					mContext).getBookcityCategory(mContext), null);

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

		// Expects offset, total and type as the first three values.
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
