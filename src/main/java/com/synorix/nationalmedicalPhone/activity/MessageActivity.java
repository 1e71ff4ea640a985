/*
 * Shows a list of messages, first from the local AFinal database and then from the server.
 * getMessageFromDb puts stored rows on screen. getMessage sends a MessageListSyncTack request
 * whose reply reaches messagelistListener, which merges the batch into netMessage_list. Two id
 * cursors and the type field tie each request to the reply handling: refresh (1) restarts from the
 * first known message, and load more (2) continues after the last one. A rejected session clears
 * the stored user and opens the login screen. back() stores network messages not already in the
 * database before closing.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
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

/**
 * 消息界面
 * 
 */
public class MessageActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Static, so it is shared by every instance of this activity; the listener clears it with
	 * compareAndSet only while it still holds the current messageListSyncTack.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	private XListView messageListView;
	private TextView none;
	private ArrayList<MessageBean> netMessage_list = new ArrayList<MessageBean>();// 网络store
	private ArrayList<MessageBean> localMessage_list = new ArrayList<MessageBean>();
	private FinalDb AFinalDb;// AFinalDb数据库
	private MessageAdapter messageAdapter;
	/**
	 * Page size sent to the server; a batch shorter than this is taken as the end of the list.
	 */
	private int count = 10;// 加载消息的个数
	/**
	 * Must be set before getMessage, because onSyncEnd reads it when the reply arrives to decide
	 * between clearing the list (1) and appending to it (2).
	 */
	private int type = 1;// 类型（1:刷新 2：加载更多）
	/**
	 * Taken only from the first message of a batch that arrives while netMessage_list is empty, so
	 * later refreshes keep sending that same id; it is null on the first launch.
	 */
	private String refereshMessageid;// 刷新时使用的第一条消息id
	/**
	 * Moves to the last message of each non-empty batch, so load more continues after what was
	 * last received.
	 */
	private String afterMessageId;// 加载更多时使用的最后一条消息id
	private Activity INSTANCE;// 当前的activity
	private ProgressDialog dialog;// 等待遮罩
	private MessageListSyncTack messageListSyncTack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		INSTANCE = this;
		AFinalDb = FinalUtil.getFinalDb(INSTANCE);
		// initViews also shows the loading dialog, which is why the offline branch below has to
		// dismiss it.
		initViews();
		// 从数据库获取数据
		getMessageFromDb();
		if (AndroidUtil.isNetworkAvailable(INSTANCE)) {
			getMessage(refereshMessageid);
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	/*
	 * 从数据库获取数据
	 */
	public void getMessageFromDb() {
		// 按照时间排序数据库中的数据
		localMessage_list = (ArrayList<MessageBean>) AFinalDb.findAll(
				MessageBean.class, "releaseDate");
		if (localMessage_list != null && localMessage_list.size() > 0) {
			for (int i = 0; i < localMessage_list.size(); i++) {
				if (localMessage_list.get(i).getReleaseDate() != null
						|| localMessage_list.get(i).getReleaseDate() != " ") {
					Collections.sort(localMessage_list, new DataComparator());
				}
			}
		}
		// 显示消息
		if (localMessage_list.size() > 0) {
			// Stored messages appear before any reply, and pull-up loading is switched on, which
			// initViews leaves off.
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

	/**
	 * 初始化view
	 */
	private void initViews() {
		messageListView = (XListView) findViewById(R.id.lvBooks);
		none = (TextView) findViewById(R.id.message_none);
		messageListView.setPullRefreshEnable(true);// 可以下拉刷新
		messageListView.setPullLoadEnable(false);// 不可以上拉加载
		messageListView.setXListViewListener(this);
		// The adapter starts on netMessage_list, which stays empty until the first reply;
		// getMessageFromDb swaps in stored rows through setData.
		messageAdapter = new MessageAdapter(INSTANCE, netMessage_list);
		messageListView.setAdapter(messageAdapter);
		messageListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView title = (TextView) view
								.findViewById(R.id.message_title);
						TextView day = (TextView) view.findViewById(R.id.day);
						MessageBean mb = (MessageBean) title.getTag();
						String messageId = mb.getMessageid();
						mb.setReadsign("0");
						// The stored row is replaced by deleting every row with this messageid and
						// saving the bean again, so the database keeps the readsign "0" mark;
						// doubling single quotes keeps an id that contains a quote inside the SQL
						// string literal.
						AFinalDb.deleteByWhere(MessageBean.class,
								"messageid='" + String.valueOf(messageId).replace("'", "''") + "'");
						AFinalDb.save(mb);
						// Greys the date at once, so the row looks read without reloading the
						// list.
						day.setTextColor(MessageActivity.this
								.getResources().getColor(
										R.color.black_half));
						Intent intent = new Intent();
						intent = new Intent(INSTANCE, MessageDetailActivity.class);
						intent.putExtra("MESSAGEID", messageId);// 传递消息id
						startActivity(intent);
					}
				});
		showUpdataLoading();

	}

	/*
	 * 请求消息
	 */
	private void getMessage(String msgId) {
		// 服务器请求
		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		MessageListSyncTackBean messageListSyncYackBean = new MessageListSyncTackBean();
		messageListSyncYackBean.setCount(String.valueOf(count));
		messageListSyncYackBean.setType(String.valueOf(type));
		// The stored messages travel with the request, and msgId is the cursor chosen by the
		// caller.
		messageListSyncYackBean.setMessageDatas(localMessage_list);
		messageListSyncYackBean.setMessageid(msgId);
		syncTaskInfo.setData(messageListSyncYackBean);
		messageListSyncTack = new MessageListSyncTack(INSTANCE,
				messagelistListener);
		messageListSyncTack.execute(syncTaskInfo);
	}

	ISyncListener messagelistListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int done, int total) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSyncEnd(SyncTaskBackInfo res) {
			mSyncThread.compareAndSet(messageListSyncTack, null);
			messageListView.stopRefresh();// 停止刷新
			messageListView.stopLoadMore();
			// Every path that reaches getMessage calls showUpdataLoading first, so this is the
			// dialog from the latest request.
			dialog.dismiss();
			if (res.getResult() == null) {
				MessageListBean messagelist = (MessageListBean) res.getData();
				if (messagelist != null && messagelist.isVerify() == null) {
					ArrayList<MessageBean> message_list = messagelist
							.getMessageBean();
					if (message_list != null && message_list.size() > 0) {
						none.setVisibility(View.GONE);
						// Example: the first batch arrives with ids A to J while the list is
						// empty, so refereshMessageid becomes A.
						if (netMessage_list.size() == 0) {
							refereshMessageid = message_list.get(0)
									.getMessageid();
						}
						if (type == 1) {
							if (netMessage_list.size() > 0) {
								netMessage_list.clear();
							}

						}
						// Example with count 10: a batch of 7 sets afterMessageId to the seventh
						// id and reaches setLoadFinish below, while a batch of 10 keeps pull-up
						// loading enabled.
						for (int i = 0; i < message_list.size(); i++) {
							MessageBean mbean = message_list.get(i);
							if (i == message_list.size() - 1) {
								afterMessageId = mbean.getMessageid();
							}
							netMessage_list.add(mbean);
						}
						// The whole list is sorted again after the append, so batches from refresh
						// and load more end up in one order.
						Collections.sort(netMessage_list, new DataComparator());
						messageAdapter.setData(netMessage_list);

						if (message_list.size() < count) {
							messageListView.setLoadFinish();
						} else {
							messageListView.setPullLoadEnable(true);
						}
					} else {
						// An empty batch shows the empty hint unless items are already on screen.
						if (type == 2 && netMessage_list.size() > 0) {
							messageListView.setLoadFinish();
						} else if (type == 1 && netMessage_list.size() > 0) {
							messageListView.setPullLoadEnable(true);
						} else {
							none.setVisibility(View.VISIBLE);
						}
					}
				} else if(messagelist != null && "false".equals(messagelist.isVerify())){
					if (messagelist.getError() != null) {
						showErrorToast(messagelist.getError());
					}
					List<User> users = AFinalDb.findAll(User.class);
					if(users != null && users.size() > 0){
						User user = users.get(0);
						String username = user.getAccount();
						User newUser = new User();
						newUser.setAccount(username);
						AFinalDb.delete(user);
						AFinalDb.save(newUser);
					}
					Intent mIntent = new Intent(INSTANCE, DownloadService.class);
					INSTANCE.stopService(mIntent);
					Intent intent = new Intent(INSTANCE.getPackageName()+ ".ExitListenerReceiver");
					INSTANCE.sendBroadcast(intent);
					Intent i = new Intent(INSTANCE, LoginActivity.class);
					startActivity(i);
				} else {
					// Reached when the reply holds no MessageListBean, or its verify value is
					// neither null nor "false".
					none.setVisibility(View.VISIBLE);
				}
			} else if (res.getResult() instanceof AppException) {
				((AppException) res.getResult()).makeToast(INSTANCE);
				dialog.dismiss();
			}

		}

		@Override
		public void onSyncCancelled() {
			// Cancelling clears the shared reference the same way as a finished run.
			mSyncThread.compareAndSet(messageListSyncTack, null);
		}

	};

	private void showErrorToast(String msg) {
		Toaster.toast(INSTANCE, msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void onRefresh() {
		// 下拉刷新监听
		// 获取消息
		showUpdataLoading();
		type = 1;
		if (AndroidUtil.isNetworkAvailable(INSTANCE)) {
			getMessage(refereshMessageid);
		} else {
			dialog.dismiss();
			messageListView.stopRefresh();
			// An offline refresh also ends pull-up loading, not only the refresh animation.
			messageListView.setLoadFinish();
			Toast.makeText(INSTANCE, "网络连接失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoadMore() {
		// 上拉加载更多监听
		// 获取消息
		showUpdataLoading();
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

	/*
	 * 显示等待遮罩
	 */
	private void showUpdataLoading() {
		// A new dialog is made on each call and replaces the field, so only the latest one can be
		// dismissed through it.
		dialog = new ProgressDialog(INSTANCE);// 得到一个dialog
		// Not cancelable, so the user waits until the reply or the offline branch dismisses it.
		dialog.setCancelable(false);
		dialog.setMessage("消息加载中...");
		dialog.show();
	}

	/*
	 * 返回时保存从网络获取的消息
	 */
	public void back(View v) {
		// Each network message is looked up by messageid and saved only when no stored row has
		// that id, so existing rows, including their read marks, are kept as they are.
		for (int i = 0; i < netMessage_list.size(); i++) {
			MessageBean netMessage = netMessage_list.get(i);
			ArrayList<MessageBean> message = (ArrayList<MessageBean>) AFinalDb
					.findAllByWhere(
							MessageBean.class,
							"messageid='" + String.valueOf(netMessage.getMessageid()).replace("'", "''") + "'");
			if (message == null || message.size() == 0) {
				AFinalDb.save(netMessage);
			}
		}
		finish();
	}

}
