/*
 * Runs a book search in the background and reports the results to an ISyncListener. A
 * SearchBookSyncTaskBean in params[0] supplies keyword, type, page start, page size and uuid to
 * ApiClient.searchBooks. The response, or the AppException with null data, is wrapped in a
 * SyncTaskBackInfo for onSyncEnd.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

public class SearchBookSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private Context mContext = null;
	private ISyncListener mListener = null;

	private boolean mFullSync = false;

	public SearchBookSyncTask(Context context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		// The first param's data must be a SearchBookSyncTaskBean; any other type makes the cast
		// throw.
		SearchBookSyncTaskBean searchBookSyncTaskBean = (SearchBookSyncTaskBean) info.getData();

		SyncTaskBackInfo syncTaskBackInfo;
		try {
			syncTaskBackInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext).searchBooks(
					searchBookSyncTaskBean.getKeyword(), searchBookSyncTaskBean.getType(),
					searchBookSyncTaskBean.getPageStart(), searchBookSyncTaskBean.getPageSize(),
					searchBookSyncTaskBean.getUuid()), null);
		} catch (AppException e) {
			e.printStackTrace();
			syncTaskBackInfo = new SyncTaskBackInfo(null, e);
		}
		return syncTaskBackInfo;
	}

	@Override
	protected void onCancelled() {
		mListener.onSyncCancelled();
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Forwards the first three progress values, so fewer than three would throw.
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
