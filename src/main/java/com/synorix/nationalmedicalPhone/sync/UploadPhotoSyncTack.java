/*
 * Uploads a photo in the background and reports the outcome to an ISyncListener. A
 * ModifyUserInfoSyncTackBean in params[0] supplies message and uuid to ApiClient.uploadPhoto_net.
 * The response, or the caught AppException, is packed into a SyncTaskBackInfo that onPostExecute
 * passes to onSyncEnd.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

public class UploadPhotoSyncTack extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private Context mContext = null;
	private ISyncListener mListener = null;

	private boolean mFullSync = false;

	public UploadPhotoSyncTack(Context context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		ModifyUserInfoSyncTackBean getModifyUserInfoSyncTackBean = (ModifyUserInfoSyncTackBean) info.getData();

		SyncTaskBackInfo syncTaskBackInfo;
		try {
			// As in the user-info task, message goes first and uuid second.
			syncTaskBackInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext).uploadPhoto_net(
					getModifyUserInfoSyncTackBean.getMessage(), getModifyUserInfoSyncTackBean.getUuid()), null);
		} catch (AppException e) {
			e.printStackTrace();
			// Failure leaves data null and puts the exception in result, so a non-null getResult()
			// marks a failed upload.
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
