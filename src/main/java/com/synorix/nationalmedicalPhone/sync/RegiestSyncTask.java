/*
 * Submits a registration in the background and reports the outcome to an ISyncListener. The email
 * and password come from a RegiestSyncTaskBean in params[0] and go to ApiClient.regiest. The
 * result is wrapped in a SyncTaskBackInfo, holding either the response as data or the AppException
 * as result, which onPostExecute passes to onSyncEnd.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

public class RegiestSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private Context mContext = null;
	private ISyncListener mListener = null;

	private boolean mFullSync = false;

	public RegiestSyncTask(Context context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		RegiestSyncTaskBean regiestSyncTaskBean = (RegiestSyncTaskBean) info.getData();

		SyncTaskBackInfo syncTaskBackInfo;
		try {
			syncTaskBackInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext).regiest(
					regiestSyncTaskBean.getEmail(), regiestSyncTaskBean.getPassword()), null);
		} catch (AppException e) {
			e.printStackTrace();
			// Data stays null here, so a non-null getResult() distinguishes failure from success.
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
