/*
 * Calls ApiClient.getYanZhengMa in the background with the uuid from a GetYanZhengMaSyncTaskBean.
 * It returns the reply, or the AppException on failure, wrapped in a SyncTaskBackInfo for the
 * listener's onSyncEnd.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

/**
 * 获取验证码
 */
public class GetYanZhengMaSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	/** 全同步 */
	private boolean mFullSync = false;
	/** context上下文 */
	private Context mContext;
	/** 同步监听 */
	private ISyncListener mListener;

	public GetYanZhengMaSyncTask(Context c, ISyncListener listener) {
		mContext = c;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {

		SyncTaskInfo taskinfo = params[0];

		// The cast fails with ClassCastException if the SyncTaskInfo carries any other bean type.
		GetYanZhengMaSyncTaskBean bean = (GetYanZhengMaSyncTaskBean)(taskinfo.getData());

		SyncTaskBackInfo stbInfo = null;
		try {
			stbInfo = new SyncTaskBackInfo(ApiClient.getInstance(
					mContext).getYanZhengMa(bean.getUuid()), null);

		} catch (AppException e) {
			e.printStackTrace();
			stbInfo = new SyncTaskBackInfo(null, e);
		}
		return stbInfo;

	}

	@Override
	protected void onCancelled() {
		// When the task is cancelled this replaces onPostExecute, so onSyncEnd is not called for
		// that run.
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
