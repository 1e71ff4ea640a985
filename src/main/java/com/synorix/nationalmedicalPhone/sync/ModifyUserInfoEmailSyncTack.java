/*
 * Updates the user's email in the background on behalf of an ISyncListener. The
 * ModifyUserInfoSyncTackBean in params[0] gives uuid, then message, to
 * ApiClient.modifyUserInfo_email. The response, or the caught AppException, is packed into a
 * SyncTaskBackInfo that onPostExecute forwards to onSyncEnd.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

public class ModifyUserInfoEmailSyncTack extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private Context mContext = null;
	private ISyncListener mListener = null;

	private boolean mFullSync = false;

	public ModifyUserInfoEmailSyncTack(Context context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		ModifyUserInfoSyncTackBean modifyUserInfoSyncTackBean = (ModifyUserInfoSyncTackBean) info.getData();

		SyncTaskBackInfo syncTaskBackInfo;
		try {
			syncTaskBackInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext).modifyUserInfo_email(
					modifyUserInfoSyncTackBean.getUuid(), modifyUserInfoSyncTackBean.getMessage()), null);
		} catch (AppException e) {
			e.printStackTrace();
			syncTaskBackInfo = new SyncTaskBackInfo(null, e);
		}
		return syncTaskBackInfo;

	}

	@Override
	protected void onCancelled() {
		// Cancellation is reported to the listener before the base class handles it, and onSyncEnd
		// is not called for a cancelled task.
		mListener.onSyncCancelled();
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Reads values[0] to values[2], so any progress report must pass at least three integers.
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
