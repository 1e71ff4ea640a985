/*
 * Fetches a message list from the server in the background and merges it with messages the caller
 * already holds, then reports to an ISyncListener. The request takes count, type and messageid
 * from a MessageListSyncTackBean. On success, each server message whose id matches a local one is
 * replaced by the local copy. The SyncTaskBackInfo holding either the response or the AppException
 * reaches onSyncEnd in onPostExecute.
 */
package com.synorix.nationalmedicalPhone.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.bean.MessageBean;
import com.synorix.nationalmedicalPhone.bean.MessageListBean;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class MessageListSyncTack extends AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> {
	private Context mContext = null;
	private ISyncListener mListener = null;

	private boolean mFullSync = false;

	public MessageListSyncTack(Context context, ISyncListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected SyncTaskBackInfo doInBackground(SyncTaskInfo... params) {
		SyncTaskInfo info = params[0];
		MessageListSyncTackBean messageListSyncTackBean = (MessageListSyncTackBean) info.getData();
		ArrayList<MessageBean> localMessages = messageListSyncTackBean.getMessageDatas();
		// 本地消息的列表对象数组
		SyncTaskBackInfo syncTaskBackInfo = null;
		try {
			syncTaskBackInfo = new SyncTaskBackInfo(ApiClient.getInstance(mContext).getMessageList(
					messageListSyncTackBean.getCount(), messageListSyncTackBean.getType(),
					messageListSyncTackBean.getMessageid()), null);
			// Result is null only when the call returned without an AppException, so the merge
			// runs only on a successful response.
			if (syncTaskBackInfo.getResult() == null) {
				// 得到网络返回的消息列表对象数据
				MessageListBean messagelist = (MessageListBean) syncTaskBackInfo.getData();

				// The merge is skipped when the response is null or isVerify() returns anything
				// non-null.
				if (messagelist != null && messagelist.isVerify() == null) {
					// 得到网络返回列表的list数组
					List<MessageBean> message_list = messagelist.getMessageBean();
					for (int i = 0; i < message_list.size(); i++) {
						MessageBean mbean = message_list.get(i);

						for (int j = 0; j < localMessages.size(); j++) {
							if (mbean.getMessageid().equals(localMessages.get(j).getMessageid())) {// 相等则更新
								// Removing and then inserting at i keeps the list's length and
								// order. For example, a server list [A,B,C] with local [B']
								// sharing B's id becomes [A,B',C]. The break means only the first
								// matching local message is used.
								message_list.remove(i);
								message_list.add(i, localMessages.get(j));
								break;
							}
						}
					}
				}
			}
		} catch (AppException e) {
			e.printStackTrace();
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
