/*
 * Changes the account password in the background and reports back through an ISyncListener. The
 * ModifyPassWordSyncTaskBean in params[0] supplies uuid, old password and new password, in that
 * order, to ApiClient.modifyPwd. The reply or the AppException is wrapped in a SyncTaskBackInfo
 * and passed to onSyncEnd on the UI thread.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

public class ModifyPassWordSyncTack extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private Context mContext = null;
	private ISyncListener mListener = null;

	private boolean mFullSync = false;

	public ModifyPassWordSyncTack(Context context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		ModifyPassWordSyncTaskBean modifyPassWordSyncTaskBean = (ModifyPassWordSyncTaskBean) info.getData();

		SyncTaskBackInfo syncTaskBackInfo;
		try {
			syncTaskBackInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext).modifyPwd(
					modifyPassWordSyncTaskBean.getUuid(), modifyPassWordSyncTaskBean.getOldpwd(),
					modifyPassWordSyncTaskBean.getNewpwd()), null);
		} catch (AppException e) {
			e.printStackTrace();
			// A failed call yields null data and the exception in result, so a non-null
			// getResult() marks failure.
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
