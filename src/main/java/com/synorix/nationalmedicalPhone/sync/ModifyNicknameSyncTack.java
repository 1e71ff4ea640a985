/*
 * Sends a nickname change in the background and delivers the outcome to an ISyncListener.
 * doInBackground takes a ModifyUserInfoSyncTackBean from params[0] and passes its uuid and message
 * to ApiClient.modifyNickname. The reply, or the AppException as result with null data, is packed
 * into a SyncTaskBackInfo that onPostExecute passes to onSyncEnd.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

public class ModifyNicknameSyncTack extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private Context mContext = null;
	private ISyncListener mListener = null;

	private boolean mFullSync = false;

	public ModifyNicknameSyncTack(Context context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		ModifyUserInfoSyncTackBean modifyUserinfoSyncTaskBean = (ModifyUserInfoSyncTackBean) info.getData();

		SyncTaskBackInfo syncTaskBackInfo;
		try {
			syncTaskBackInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext).modifyNickname(
					modifyUserinfoSyncTaskBean.getUuid(), modifyUserinfoSyncTaskBean.getMessage()), null);
		} catch (AppException e) {
			e.printStackTrace();
			syncTaskBackInfo = new SyncTaskBackInfo(null, e);
		}
		return syncTaskBackInfo;
	}

	@Override
	protected void onCancelled() {
		// A cancelled AsyncTask skips onPostExecute, so this is the only notice the listener gets;
		// it is sent before the base class runs.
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
