/*
 * Runs ApiClient.verify for one uuid on a background thread and reports to an ISyncListener. The
 * SyncTaskInfo data must be a VerifySyncTaskBean. A reply or an AppException is wrapped in a
 * SyncTaskBackInfo, which onPostExecute passes to onSyncEnd on the main thread.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

public class VerifySyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	private boolean mFullSync = false;
	private ISyncListener mListener;
	private Context mContext;

	public VerifySyncTask(Context context, ISyncListener listener) {
		super();
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];

		VerifySyncTaskBean verifySyncTaskBean =  (VerifySyncTaskBean) info.getData();
		SyncTaskBackInfo result;

		try {
			result = new SyncTaskBackInfo(ApiClient.getInstance(mContext).verify(verifySyncTaskBean.getUuid()), null);
		} catch (AppException e) {
			e.printStackTrace();
			result = new SyncTaskBackInfo(null, e);
		}

		return result;
	}

	@Override
	protected void onCancelled() {
		mListener.onSyncCancelled();
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Reads three values, so any progress published to this task must carry at least three
		// integers or this throws ArrayIndexOutOfBoundsException.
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
