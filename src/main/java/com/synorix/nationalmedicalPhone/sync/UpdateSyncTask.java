/*
 * Asks the server for an update check in the background and reports to an ISyncListener. The
 * version and uuid from an UpdateSyncTaskBean in params[0] go to ApiClient.checkUpdate. The reply,
 * or the AppException with null data, is wrapped in a SyncTaskBackInfo handed to onSyncEnd.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

public class UpdateSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private Context mContext = null;
	private ISyncListener mListener = null;

	private boolean mFullSync = false;

	public UpdateSyncTask(Context context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		UpdateSyncTaskBean updateSyncTaskBean = (UpdateSyncTaskBean) info.getData();

		SyncTaskBackInfo syncTaskBackInfo;
		try {
			syncTaskBackInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext).checkUpdate(
					updateSyncTaskBean.getVersion(), updateSyncTaskBean.getUuid()), null);
		} catch (AppException e) {
			e.printStackTrace();
			// The exception sits in result while data is null, so a non-null getResult() flags the
			// failed check.
			syncTaskBackInfo = new SyncTaskBackInfo(null, e);
		}
		return syncTaskBackInfo;
	}

	@Override
	protected void onCancelled() {
		// A cancelled task gets this callback instead of onPostExecute, so onSyncEnd is not called
		// for it.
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
