/*
 * Runs a login request off the UI thread and reports the outcome to an ISyncListener.
 * doInBackground unpacks a LoginSyncTaskBean from the first SyncTaskInfo and passes its username,
 * password, device detail and binding flag to ApiClient.login. Either the response or the caught
 * AppException is wrapped in a SyncTaskBackInfo, which onPostExecute hands to onSyncEnd.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

public class LoginSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private Context mContext = null;
	private ISyncListener mListener = null;

	private boolean mFullSync = false;

	public LoginSyncTask(Context context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		// Only params[0] is read, and its data must be a LoginSyncTaskBean or the cast throws.
		LoginSyncTaskBean loginSyncTaskBean = (LoginSyncTaskBean) info.getData();

		SyncTaskBackInfo syncTaskBackInfo;
		try {
			syncTaskBackInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext).login(loginSyncTaskBean.getUsername(),
					loginSyncTaskBean.getPassword(), loginSyncTaskBean.getIpadDetail(),loginSyncTaskBean.getNewBinding()), null);
		} catch (AppException e) {
			e.printStackTrace();
			// On failure the exception goes into the result slot and data stays null, so a
			// non-null getResult() marks a failed login.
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
		// Reads values[0] to values[2], so any progress report must carry at least three integers.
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
