/*
 * Shows a message list that is first filled from the local FinalDb table, then refreshed from the
 * network through MessageListSyncTack. Results arrive in messagelistListener.onSyncEnd, which
 * merges them into netMessage_list, sorts with DataComparator and hands the list to the adapter.
 * Pull-to-refresh (type 1) requests with refereshMessageid and load-more (type 2) with
 * afterMessageId; both ids are taken from pages the server returns. Each load shows a new
 * ProgressDialog that onSyncEnd or the offline branch dismisses. A verify value of "false" logs
 * the user out to LoginActivity. Network messages not yet stored are saved when the fragment is
 * hidden.
 */
package com.synorix.nationalmedicalPhone.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.LoginActivity;
import com.synorix.nationalmedicalPhone.activity.MessageDetailActivity;
import com.synorix.nationalmedicalPhone.adapter.MessageAdapter;
import com.synorix.nationalmedicalPhone.bean.MessageBean;
import com.synorix.nationalmedicalPhone.bean.MessageListBean;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.engine.DataComparator;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.MessageListSyncTack;
import com.synorix.nationalmedicalPhone.sync.MessageListSyncTackBean;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.AndroidUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;
import com.synorix.nationalmedicalPhone.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

public class FindFragment extends Fragment implements XListView.IXListViewListener {

	/** Activity */
	private Activity INSTANCE;

	private ProgressDialog dialog;

	/** FinalDb */
	private FinalDb AFinalDb;

	/** 当前同步任务 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

	/** 消息列表listView */
	private XListView messageListView;

	private MessageAdapter messageAdapter;

	/** 加载消息的条数默认10 */
	private int count = 10;

	/** 1:刷新 2:加载更多 */
	private int type = 1;

	/** 刷新时消息id */
	private String refereshMessageid;

	/** 加载更多时消息id */
	private String afterMessageId;

	/**
	 * The same list object is given to MessageAdapter in initViews and is later passed again
	 * through setData after each merge.
	 */
	private ArrayList<MessageBean> netMessage_list = new ArrayList<MessageBean>();

	private ArrayList<MessageBean> localMessage_list = new ArrayList<MessageBean>();

	private TextView none;

	private MessageListSyncTack messageListSyncTack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View friendsLayout = inflater.inflate(R.layout.activity_message, container, false);

		INSTANCE = getActivity();

		AFinalDb = FinalUtil.getFinalDb(INSTANCE);
		// initViews must run first: it creates messageAdapter, which getMessageFromDb uses, and
		// the ProgressDialog that is dismissed below.
		initViews(friendsLayout);
		getMessageFromDb();
		// On a fresh instance refereshMessageid is still null, so the first request carries no
		// message id.
		if (AndroidUtil.isNetworkAvailable(INSTANCE)) {
			getMessage(refereshMessageid);
		} else {
			dialog.dismiss();
		}

		return friendsLayout;

	}

	public void getMessageFromDb() {
		// Loads the stored messages ordered by releaseDate; this list is also what getMessage
		// sends along with each request.
		localMessage_list = (ArrayList<MessageBean>) AFinalDb.findAll(MessageBean.class, "releaseDate");
		if (localMessage_list != null && localMessage_list.size() > 0) {

			for (int i = 0; i < localMessage_list.size(); i++) {
				if (localMessage_list.get(i).getReleaseDate() != null
						|| localMessage_list.get(i).getReleaseDate() != " ") {
					Collections.sort(localMessage_list, new DataComparator());

				}

			}

		}
		// A non-empty stored copy is shown at once and load-more is enabled before the network
		// answer arrives.
		if (localMessage_list.size() > 0) {
			messageAdapter.setData(localMessage_list);
			messageListView.setPullLoadEnable(true);

		}
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(INSTANCE);
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(INSTANCE);
	}

	private void initViews(View friendsLayout) {

		messageListView = (XListView) friendsLayout.findViewById(R.id.lvBooks);
		none = (TextView) friendsLayout.findViewById(R.id.message_none);
		messageListView.setPullRefreshEnable(true);
		messageListView.setPullLoadEnable(false);
		messageListView.setXListViewListener(this);
		messageAdapter = new MessageAdapter(INSTANCE, netMessage_list);
		messageListView.setAdapter(messageAdapter);
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView title = (TextView) view.findViewById(R.id.message_title);
				TextView day = (TextView) view.findViewById(R.id.day);
				// The clicked MessageBean is read from the title view's tag rather than by
				// position.
				MessageBean mb = (MessageBean) title.getTag();
				String messageId = mb.getMessageid();

				// Marking the message read, then deleting and re-saving it, replaces the stored
				// row with the updated bean. Single quotes are doubled so an id containing ' stays
				// inside the SQL literal.
				mb.setReadsign("0");
				AFinalDb.deleteByWhere(MessageBean.class,
						"messageid='" + String.valueOf(messageId).replace("'", "''") + "'");
				AFinalDb.save(mb);
				// Recolours the date at once so the row looks read without reloading the list.
				day.setTextColor(getResources().getColor(R.color.black_half));
				Intent intent = new Intent();
				intent = new Intent(INSTANCE, MessageDetailActivity.class);

				intent.putExtra("MESSAGEID", messageId);
				startActivity(intent);

			}
		});

		showUpdataLoading();
	}

	/**
	 * 访问消息列表
	 */
	private void getMessage(String msgId) {
		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		MessageListSyncTackBean messageListSyncYackBean = new MessageListSyncTackBean();
		messageListSyncYackBean.setCount(String.valueOf(count));
		messageListSyncYackBean.setType(String.valueOf(type));
		messageListSyncYackBean.setMessageDatas(localMessage_list);
		messageListSyncYackBean.setMessageid(msgId);
		syncTaskInfo.setData(messageListSyncYackBean);
		// A new task is made for each request; the field tracks the latest task so onSyncEnd can
		// compare it against mSyncThread.
		messageListSyncTack = new MessageListSyncTack(INSTANCE, messagelistListener);
		messageListSyncTack.execute(syncTaskInfo);
	}

	ISyncListener messagelistListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int currentStep, int steps, int lenght) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// Both stopRefresh and stopLoadMore are called because either gesture may have started
			// this request.
			mSyncThread.compareAndSet(messageListSyncTack, null);
			messageListView.stopRefresh();

			messageListView.stopLoadMore();

			dialog.dismiss();
			// A null result means the request did not fail; an AppException result is handled at
			// the end of this method.
			if (result.getResult() == null) {
				MessageListBean messagelist = (MessageListBean) result.getData();
				// A null verify means a normal list; the string "false" means the server rejected
				// the session.
				if (messagelist != null && messagelist.isVerify() == null) {
					ArrayList<MessageBean> message_list = messagelist.getMessageBean();
					if (message_list != null && message_list.size() > 0) {
						none.setVisibility(View.GONE);
						// The refresh id is taken only while the list is empty, so it comes from
						// the first item of the first non-empty page and is not overwritten by
						// later pages.
						if (netMessage_list.size() == 0) {
							refereshMessageid = message_list.get(0).getMessageid();
						}
						// For a refresh the old list is dropped before the new page is added;
						// load-more appends.
						if (type == 1 && netMessage_list.size() > 0) {
							netMessage_list.clear();
						}
						for (int i = 0; i < message_list.size(); i++) {
							MessageBean mbean = message_list.get(i);
							if (i == message_list.size() - 1) {

								// The id of the last item of this page, in server order before
								// sorting, becomes the cursor for the next load-more.
								afterMessageId = mbean.getMessageid();
							}

							netMessage_list.add(mbean);

						}

						Collections.sort(netMessage_list, new DataComparator());
						messageAdapter.setData(netMessage_list);
						// With count 10, a page of 7 calls setLoadFinish, while a full page of 10
						// keeps load-more enabled.
						if (message_list.size() < count) {
							messageListView.setLoadFinish();
						} else {
							messageListView.setPullLoadEnable(true);
						}

					} else {
						// An empty page after load-more ends loading; after a refresh with
						// existing items, load-more stays on; with nothing to show, the
						// empty-state text appears.
						if (type  == 2 && netMessage_list.size() > 0) {
							messageListView.setLoadFinish();
						} else if (type == 1 && netMessage_list.size() > 0) {
							messageListView.setPullLoadEnable(true);
						} else {
							none.setVisibility(View.VISIBLE);
						}

					}

				} else if (messagelist != null && "false".equals(messagelist.isVerify())) {

					if (messagelist.getError() != null) {
						showErrorToast(messagelist.getError());
					}

					// Replaces the stored user with a new record that keeps only the account name,
					// then stops DownloadService and broadcasts the package-scoped exit action
					// before opening the login screen.
					List<User> users = AFinalDb.findAll(User.class);
					if (users != null && users.size() > 0) {
						User user = users.get(0);
						String username = user.getAccount();
						User newUser = new User();
						newUser.setAccount(username);
						AFinalDb.delete(user);
						AFinalDb.save(newUser);
					}
					Intent stopIntent = new Intent(INSTANCE, DownloadService.class);
					INSTANCE.stopService(stopIntent);

					Intent i = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
					INSTANCE.sendBroadcast(i);

					Intent intent = new Intent(INSTANCE, LoginActivity.class);
					startActivity(intent);

				} else {
					none.setVisibility(View.VISIBLE);
				}

			}

			// AppException shows its own toast; dismiss is called again here in addition to the
			// earlier call.
			if (result.getResult() instanceof AppException) {
				((AppException) result.getResult()).makeToast(INSTANCE);
				dialog.dismiss();
			}

		}

		@Override
		public void onSyncCancelled() {
			mSyncThread.compareAndSet(messageListSyncTack, null);

		}

	};

	private void showErrorToast(String message) {
		Toaster.toast(INSTANCE, message, Toast.LENGTH_SHORT);

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {

		showUpdataLoading();
		// type must be set before getMessage because the request and onSyncEnd both read it.
		type = 1;
		if (AndroidUtil.isNetworkAvailable(INSTANCE)) {
			getMessage(refereshMessageid);
		} else {
			dialog.dismiss();
			messageListView.stopRefresh();
			// Offline: the dialog just shown is closed, the refresh header is stopped, and the
			// list is marked as finished.
			messageListView.setLoadFinish();
			Toast.makeText(INSTANCE, "网络连接失败！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		showUpdataLoading();
		// Load-more pages from afterMessageId, the last id of the previous page.
		type = 2;
		if (AndroidUtil.isNetworkAvailable(INSTANCE)) {
			getMessage(afterMessageId);
		} else {
			dialog.dismiss();
			messageListView.stopRefresh();
			messageListView.stopLoadMore();
			Toast.makeText(INSTANCE, "网络连接失败！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 显示更新提示框
	 */
	private void showUpdataLoading() {
		dialog = new ProgressDialog(INSTANCE);
		// Not cancelable, so the dialog stays until a load callback or an offline branch dismisses
		// it.
		dialog.setCancelable(false);
		dialog.setMessage("消息加载中...");
		dialog.show();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On hiding, each network message whose id has no stored row is saved; rows that already
		// exist, such as ones marked read on click, are left unchanged.
		if (hidden) {
			for (int i = 0; i < netMessage_list.size(); i++) {

				MessageBean netMessage = netMessage_list.get(i);

				ArrayList<MessageBean> message = (ArrayList<MessageBean>) AFinalDb.findAllByWhere(MessageBean.class,
						"messageid='" + String.valueOf(netMessage.getMessageid()).replace("'", "''") + "'");

				if (message == null || message.size() == 0) {

					AFinalDb.save(netMessage);

				}

			}
		}

	}

	/**
	 * Performs the same save of unstored network messages as onHiddenChanged.
	 */
	public void back(View view) {
		for (int i = 0; i < netMessage_list.size(); i++) {

			MessageBean netMessage = netMessage_list.get(i);

			ArrayList<MessageBean> message = (ArrayList<MessageBean>) AFinalDb.findAllByWhere(MessageBean.class,
					"messageid='" + String.valueOf(netMessage.getMessageid()).replace("'", "''") + "'");

			if (message == null || message.size() == 0) {

				AFinalDb.save(netMessage);

			}

		}

	}
}
