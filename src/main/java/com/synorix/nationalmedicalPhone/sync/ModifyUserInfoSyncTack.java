/*
 * Sends a user-info change in the background and reports to an ISyncListener. It reads a
 * ModifyUserInfoSyncTackBean from params[0] and calls ApiClient.modifyUserInfo_phone with it. The
 * response, or the AppException, is wrapped in a SyncTaskBackInfo and handed to onSyncEnd after
 * the background step ends.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

public class ModifyUserInfoSyncTack extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private Context mContext = null;
	private ISyncListener mListener = null;

	private boolean mFullSync = false;

	public ModifyUserInfoSyncTack(Context context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		ModifyUserInfoSyncTackBean getModifyUserInfoSyncTackBean = (ModifyUserInfoSyncTackBean) info.getData();

		SyncTaskBackInfo syncTaskBackInfo;
		try {
			// The arguments go message first and uuid second, the reverse of the email task's
			// order.
			syncTaskBackInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext).modifyUserInfo_phone(
					getModifyUserInfoSyncTackBean.getMessage(), getModifyUserInfoSyncTackBean.getUuid()), null);
		} catch (AppException e) {
			e.printStackTrace();
			// With the exception stored as result and data left null, a non-null getResult()
			// signals failure.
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
