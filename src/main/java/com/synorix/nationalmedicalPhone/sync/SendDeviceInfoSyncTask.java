/*
 * Sends device details to ApiClient.sendDeviceInfo in the background and reports the outcome to an
 * ISyncListener. The resolution, version, device detail and uuid come from a
 * SendDeviceInfoSyncTaskBean in params[0]. The reply, or the caught AppException, ends up in a
 * SyncTaskBackInfo that onPostExecute gives to onSyncEnd.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

public class SendDeviceInfoSyncTask extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private Context mContext = null;
	private ISyncListener mListener = null;

	private boolean mFullSync = false;

	public SendDeviceInfoSyncTask(Context context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		SendDeviceInfoSyncTaskBean sendDeviceInfoSyncTaskBean = (SendDeviceInfoSyncTaskBean) info.getData();

		SyncTaskBackInfo syncTaskBackInfo;
		try {
			syncTaskBackInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext).sendDeviceInfo(
					sendDeviceInfoSyncTaskBean.getResolution(), sendDeviceInfoSyncTaskBean.getVersion(),
					sendDeviceInfoSyncTaskBean.getIpadDetail(), sendDeviceInfoSyncTaskBean.getUuid()), null);
		} catch (AppException e) {
			e.printStackTrace();
			// A failure is delivered through the same onSyncEnd path as success, with data null
			// and the exception as result.
			syncTaskBackInfo = new SyncTaskBackInfo(null, e);
		}
		return syncTaskBackInfo;
	}

	@Override
	protected void onCancelled() {
		// Because cancellation skips onPostExecute, this is the listener's only signal for a
		// cancelled send.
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
