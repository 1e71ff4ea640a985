/*
 * Requests book update data in the background, but only when the bean's ZbundBean list is
 * non-empty and no entry reports isUpdating. Otherwise no request is made and the task returns
 * null. Any other result, including a SyncTaskBackInfo holding a caught AppException, reaches the
 * listener through onSyncEnd.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

import java.util.ArrayList;

/**
 * 书籍更新
 */
public class BookUpdateSyncTask extends
		AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {

	/** 全同步 */
	private boolean mFullSync = false;
	/** context上下文 */
	private Context mContext;
	/** 同步监听 */
	private ISyncListener mListener;

	public BookUpdateSyncTask(Context c, ISyncListener listener) {
		mContext = c;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {

		SyncTaskInfo taskinfo = params[0];

		BookUpdateSyncTaskBean bean = (BookUpdateSyncTaskBean) (taskinfo
				.getData());

		SyncTaskBackInfo stbInfo = null;

		try {

			ArrayList<ZbundBean> list = bean.getZbundBeanList();

			// do/while(false) serves as a breakable block: each break skips the request and leaves
			// stbInfo null, so onSyncEnd receives null.
			do {
				if (list == null)
					break;

				if (list.size() <= 0)
					break;

				// 只有没有书籍正在更新时才请求
				int count = 0;
				// Counts the entries still updating; with three entries of which one is updating,
				// count becomes 1 and the request is skipped.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isUpdating())
						count++;
				}

				if (count != 0)
					break;

				stbInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext)
						.bookUpdate(bean.getType(), bean.getPlatform(),
								bean.getS9id()), null);

			} while (false);

		} catch (AppException e) {
			e.printStackTrace();
			stbInfo = new SyncTaskBackInfo(null, e);
		}
		return stbInfo;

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
