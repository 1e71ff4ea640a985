/*
 * Queries ApiClient.getOutDate in the background and reports the answer through an ISyncListener.
 * It uses the uuid, type and platform from an OutDateSyncTaskBean. The reply, or the AppException
 * with null data, travels in a SyncTaskBackInfo to onSyncEnd.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

public class OutDateSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private Context mContext = null;
	private ISyncListener mListener = null;

	private boolean mFullSync = false;

	public OutDateSyncTask(Context context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		// Only params[0] is used, and its data must be an OutDateSyncTaskBean or the cast throws.
		OutDateSyncTaskBean outDateSyncTaskBean = (OutDateSyncTaskBean) info.getData();

		SyncTaskBackInfo syncTaskBackInfo;
		try {
			syncTaskBackInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext).getOutDate(
					outDateSyncTaskBean.getUuid(), outDateSyncTaskBean.getType(), outDateSyncTaskBean.getPlatform()),
					null);
		} catch (AppException e) {
			e.printStackTrace();
			syncTaskBackInfo = new SyncTaskBackInfo(null, e);
		}
		return syncTaskBackInfo;
	}

	@Override
	protected void onCancelled() {
		// A cancelled task never reaches onPostExecute, so the listener learns of it here instead.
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
