/*
 * Runs the local bookcase screen: it loads the signed-in user's books from the FinalDb store on a
 * worker thread, shows them in a draggable three-column grid, and keeps each book's download, open
 * and borrow state in step with the download service, the broadcast receivers and two server
 * checks. checkBooks fills zBundBeanList and posts a message, so the main-thread handler builds
 * the grid, and that build then starts the borrow-status request. Typing in the search box fills
 * zBundBeanSearchList, and while that list is non-empty every position-based action indexes it
 * instead of the full list. Grid cells are looked up by string tags made of a position plus a
 * suffix, so list order and adapter order must match. Two single-thread pools run sort-order
 * writes and book installs one at a time.
 */
package com.synorix.nationalmedicalPhone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.Manifest;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.LoginActivity;
import com.synorix.nationalmedicalPhone.activity.MainActivity;
import com.synorix.nationalmedicalPhone.activity.SpaceImageDetailActivity;
import com.synorix.nationalmedicalPhone.adapter.DragAdapter;
import com.synorix.nationalmedicalPhone.app.AppContext;
import com.synorix.nationalmedicalPhone.bean.BookBorrowBean;
import com.synorix.nationalmedicalPhone.bean.BookToCloudBean;
import com.synorix.nationalmedicalPhone.bean.BookUpgrade;
import com.synorix.nationalmedicalPhone.bean.OutDataBean;
import com.synorix.nationalmedicalPhone.bean.OutDataListBean;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZUserBundleSummary;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.engine.BookComparator;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.OutDateSyncTask;
import com.synorix.nationalmedicalPhone.sync.OutDateSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.sync.UptoCloudSyncTask;
import com.synorix.nationalmedicalPhone.sync.UptoCloudSyncTaskBean;
import com.synorix.nationalmedicalPhone.thread.MyInstallThread;
import com.synorix.nationalmedicalPhone.thread.MyUpdateDbThread;
import com.synorix.nationalmedicalPhone.thread.MyUpdateDbThreadDrag;
import com.synorix.nationalmedicalPhone.utils.AndroidUtil;
import com.synorix.nationalmedicalPhone.utils.BitmapUtil;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.Md5Utils;
import com.synorix.nationalmedicalPhone.utils.MyConstants;
import com.synorix.nationalmedicalPhone.utils.ServiceUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;
import com.synorix.nationalmedicalPhone.utils.Umeng;
import com.synorix.nationalmedicalPhone.utils.UpZipFile;
import com.synorix.nationalmedicalPhone.utils.Utils;
import com.synorix.nationalmedicalPhone.view.DynamicGridView;
import com.synorix.nationalmedicalPhone.zhifubao.SPUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.exception.DbException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Handles item clicks itself, so both the full-list and the search adapters send taps to
 * onItemClick. The host activity must be a MainActivity that also implements
 * OnBookcaseFragmentClickListener: initData casts to the first and onAttach to the second.
 */
public class BookcaseFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Message codes handled by the handler below. WHAT_INIT_SEARCH_GRIDVIEW (6) and the two
	 * borrow-status codes (7 and 8) are declared further down but go through the same switch, so a
	 * new code must not reuse any value from 1 to 8.
	 */
	public static final int WHAT_DEL_BOOK_FAILED = 5;
	public static final int WHAT_DEL_BOOK_SUCCESS = 4;
	public static final int WHAT_INSTALL_BOOK_FAILED = 3;
	public static final int WHAT_CHECK_BOOKS = 2;
	public static final int WHAT_INIT_GRIDVIEW = 1;
	private FinalDb db;
	private DragAdapter booksAdapter;
	/**
	 * Static, so other classes can reach the grid and the bound service. initView and
	 * onServiceConnected overwrite them for each new fragment instance, so they always point at
	 * whichever instance set them last.
	 */
	public static DynamicGridView bookGridView;
	public static DownloadService downloadService;
	private ServiceConnection conn;
	private OutDateSyncTask outDateSyncTask;
	private TextView tvHint;// 安装弹窗
	private UptoCloudSyncTask uptoCloudSyncTask;
	private User user;
	private TextView borrowDismiss;
	private TextView borrowBuy;
	private TextView borrowBack;
	private EditText etSearch;
	private MainActivity INSTANCE;
	/**
	 * Borrow records from the last out-of-date sync, filled in outDateListener.onSyncEnd.
	 */
	private ArrayList<OutDataBean> timelinessList;
	/**
	 * Fixed request parameters: chapterId and downloadType go into the cloud report made by
	 * bookToCloud, platform and type into the getOutDate request.
	 */
	private String chapterId = "";
	private String downloadType = "book";
	private String platform = "android";
	private String type = "mobile";
	/**
	 * Cleared after a book is opened, so a second tap cannot launch the reader twice while it is
	 * starting; onResume sets it back to true.
	 */
	private boolean allowOnItemClick = true;
	/**
	 * Grid columns. The item width, the row count and the number of shelf images are all derived
	 * from it.
	 */
	public static final int ROW_NUM = 3;// 每行显示的条数
	public static final int WHAT_INIT_SEARCH_GRIDVIEW = 6;
	private LinearLayout llBookcaseBg;
	private OnBookcaseFragmentClickListener mCallback;
	private DelReceiver delReceiver;
	private StartDownloadReceiver startDownloadReceiver;
	private StopDownloadReceiver stopDownloadReceiver;
	private ProgressDialog pdLogingDialog;
	private PopupWindow mInstallPopupWindow;
	/**
	 * Full shelf list, reloaded by checkBooks and then sorted with BookComparator. Adapter
	 * positions, view tags and broadcast positions all index into it.
	 */
	private List<ZbundBean> zBundBeanList;
	/**
	 * Search results, a subset of zBundBeanList holding the same bean objects. An empty list
	 * counts as "not searching" throughout the class.
	 */
	private List<ZbundBean> zBundBeanSearchList;
	/**
	 * Runs MyUpdateDbThread and MyUpdateDbThreadDrag tasks. With a single worker, order writes
	 * apply in the order they were submitted.
	 */
	public static MyThreadPoolExecutor1 threadPool1 = null;
	/**
	 * Ids of install tasks still running. The handler removes an id when an install reports
	 * success or failure, and dismisses the progress dialog once the list is empty.
	 */
	private List<String> threads;
	/**
	 * Files found in the install folder that are not yet on the shelf, filled by checkInstallBooks
	 * and read by the install button.
	 */
	private List<String> fileNames;

	/**
	 * One core thread, one maximum thread and a queue of 1000. With DiscardPolicy, a task
	 * submitted while 1000 tasks already wait is dropped without any error.
	 */
	private final int CORE_SIZE1 = 1;
	private final int MAX_SIZE1 = 1;
	private final int QUEUE_SIZE1 = 1000;
	private final long ALIVE_TIME1 = 10;
	private final TimeUnit T_Unit1 = TimeUnit.SECONDS;
	private BlockingQueue<Runnable> queue1 = null;
	private RejectedExecutionHandler rejectedHandler1 = new ThreadPoolExecutor.DiscardPolicy();

	/**
	 * Runs MyInstallThread tasks from the install popup one after another, with the same limits
	 * and discard behaviour as the first pool.
	 */
	private MyThreadPoolExecutor2 threadPool2 = null;
	private final int CORE_SIZE2 = 1;
	private final int MAX_SIZE2 = 1;
	private final int QUEUE_SIZE2 = 1000;
	private final long ALIVE_TIME2 = 10;
	private final TimeUnit T_Unit2 = TimeUnit.SECONDS;
	private BlockingQueue<Runnable> queue2 = null;
	private RejectedExecutionHandler rejectedHandler2 = new ThreadPoolExecutor.DiscardPolicy();
	/**
	 * The stored user's token. It is sent with every server request and saved as the token column,
	 * which scopes the BookBorrowBean rows to this user.
	 */
	private String uuid; // 唯一标识
	/*
	 * 判断是否有弹出框出现，有的话遮罩ivFog不做处理
	 */
	private boolean isUpdateShowing = false;
	/**
	 * The last install task submitted. onDestroy calls stopUnZip on this one only.
	 */
	private MyInstallThread thread;
	private boolean isInstallShowing = false;
	/**
	 * Keeps DelReceiver from stacking a second confirmation dialog; the dialog's dismiss listener
	 * clears it.
	 */
	private boolean isDelDialogShowing = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case WHAT_INIT_GRIDVIEW: // 初始化视图
				initGridView();
				break;
			case WHAT_CHECK_BOOKS:// 安装成功，检查数据库书籍状态
				// The removal below only works if the name sent in msg.obj equals the id that the
				// install button added from getThreadId.
				String fileName = (String) msg.obj;
				Toaster.toast(INSTANCE, fileName + "安装成功", Toast.LENGTH_SHORT);
				checkBooks();
				if (threads != null) {
					if (threads.contains(fileName)) {
						threads.remove(fileName);
					}
					// Example: installing three files adds three ids. The dialog stays up until
					// the third success or failure message empties the list.
					if (threads.size() == 0) {
						if (pdLogingDialog.isShowing()) {
							pdLogingDialog.dismiss();
						}
					}
				}

				break;

			case WHAT_INSTALL_BOOK_FAILED: // 安装失败
				String announcementFileName = (String) msg.obj;
				Toaster.toast(INSTANCE, announcementFileName + "安装失败",
						Toast.LENGTH_SHORT);
				if (threads != null) {
					if (threads.contains(announcementFileName)) {
						threads.remove(announcementFileName);
					}
					if (threads.size() == 0) {
						if (pdLogingDialog.isShowing()) {
							pdLogingDialog.dismiss();
						}
					}
				}
				break;
			case WHAT_DEL_BOOK_SUCCESS:// 删除书籍成功

				if (pdLogingDialog.isShowing()) {
					pdLogingDialog.dismiss();
				}

				// The list itself was already changed on the UI thread before this message was
				// sent, so only the adapter and the grid height need refreshing here.
				notifyDataSetChanged();
				Toast.makeText(INSTANCE, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			case WHAT_DEL_BOOK_FAILED:// 删除书籍失败

				if (pdLogingDialog.isShowing()) {
					pdLogingDialog.dismiss();
				}
				Toast.makeText(INSTANCE, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case WHAT_INIT_SEARCH_GRIDVIEW:// 初始化搜索结果视图
				initSearchGridView();
				break;
			// Results of getBookBorrowStatus. On success the rows just merged from the server are
			// used; on failure the local clock decides which borrows have expired.
			case WHAT_GET_BOOK_BURROW_STATUS_SUCCEED:
				setBooksBorrowStatus(true);
				break;
			case WHAT_GET_BOOK_BURROW_STATUS_FAIL:
				setBooksBorrowStatus(false);
				break;
			}

		}
	};
	private BookUpdateReceiver bookUpdateReceiver;
	protected static final int WHAT_GET_BOOK_BURROW_STATUS_SUCCEED = 7;
	protected static final int WHAT_GET_BOOK_BURROW_STATUS_FAIL = 8;
	/**
	 * Handles the reply to bookToCloud. A null result means the task raised no error. A "false"
	 * verify flag means the server rejected the token, which logs the user out.
	 */
	private ISyncListener uptoCloudListener = new ISyncListener() {
		@Override
		public void onSyncProgress(int step, int done, int total) {
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// compareAndSet clears the shared slot only if it still holds this task, so a newer
			// task stored there is left alone.
			mSyncThread.compareAndSet(uptoCloudSyncTask, null);
			if (result.getResult() == null) {
				BookToCloudBean bookToCloud = (BookToCloudBean) result.getData();
				if (bookToCloud == null) {
					return;
				}
				if (bookToCloud.isVerify() != null) {
					if ("false".equals(bookToCloud.isVerify())) {
						if (bookToCloud.getError() != null) {
							showErrorToast(bookToCloud.getError());
						}
						// Replaces the stored user with a fresh record that keeps only the account
						// name. The token is dropped, so initData will find no token until the
						// user logs in again.
						List<User> users = db.findAll(User.class);
						if (users != null && users.size() > 0) {
							User user = users.get(0);
							String username = user.getAccount();
							User newUser = new User();
							newUser.setAccount(username);
							db.delete(user);
							db.save(newUser);
						}
						// Logout order: stop the download service, broadcast the exit action so
						// listening screens can close, then open the login screen.
						Intent intent = new Intent(INSTANCE, DownloadService.class);
						INSTANCE.stopService(intent);
						Intent exitIntent = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
						INSTANCE.sendBroadcast(exitIntent);
						Intent loginIntent = new Intent(INSTANCE, LoginActivity.class);
						startActivity(loginIntent);
					}
				} else {
					bookToCloud.getResult().equals("true");
				}
			} else if (result.getResult() instanceof AppException) {
				((AppException) result.getResult()).makeToast(INSTANCE);
			}
		}

		@Override
		public void onSyncCancelled() {
			mSyncThread.compareAndSet(uptoCloudSyncTask, null);
		}
	};
	/**
	 * Applies the out-of-date sync result. For each record with readStatus "1", outTime and
	 * currentTime are parsed into longs (left at 0 if parsing fails), and the times are copied
	 * into every shelf bean with the same ZS9ID. A bean gets borrowstatus "1" when out is greater
	 * than or equal to curr, or when no out time is known, and "0" otherwise. Example: out 500 and
	 * curr 400 give "1"; out 500 and curr 600 give "0".
	 */
	private ISyncListener outDateListener = new ISyncListener() {
		@Override
		public void onSyncProgress(int step, int done, int total) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			mSyncThread.compareAndSet(outDateSyncTask, null);
			if (result != null && result.getResult() == null) {
				OutDataListBean outDataListBean = (OutDataListBean) result.getData();
				// Any non-null verify flag stops processing here, so the shelf is left unchanged
				// when the server reports a verification problem.
				if (outDataListBean == null || outDataListBean.isVerify() != null) {
					return;
				}
				timelinessList = outDataListBean.getOutDataListBean();
				for (int i = 0; i < timelinessList.size(); i++) {
					if (timelinessList.get(i).getReadStatus().equals("1")) {
						String outTiem = timelinessList.get(i).getOutTime();
						long out = 0;
						// An out time containing the text null is treated as missing, which falls
						// through to the no-expiry branch below.
						if (outTiem.indexOf("null") != -1) {
							outTiem = "";
						}
						if (!AndroidUtil.isEmpty(outTiem)) {
							try {
								out = Long.parseLong(outTiem);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						String currTime = timelinessList.get(i).getCurrentTime();
						long curr = 0;
						if (currTime != "") {
							try {
								curr = Long.parseLong(currTime);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						String S9id = timelinessList.get(i).getBookS9id();
						Iterator<ZbundBean> iteratorborrow = zBundBeanList.iterator();
						while (iteratorborrow.hasNext()) {
							ZbundBean bean = iteratorborrow.next();
							if (S9id.equals(bean.getZS9ID())) {
								bean.setStartTime(timelinessList.get(i).getStartTime());
								bean.setCurrentTime(timelinessList.get(i).getCurrentTime());
								if (outTiem != "") {
									bean.setOutTime(outTiem);
									if (out >= curr) {
										bean.setBorrowstatus("1");
										// Rows are replaced by deleting on ZS9ID and saving the
										// bean again; the same delete-then-save pattern is used
										// throughout the class whenever a bean's state changes.
										db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(bean.getZS9ID()));
										db.save(bean);

									} else {
										bean.setBorrowstatus("0");
										db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(bean.getZS9ID()));
										db.save(bean);
									}
								} else {
									bean.setBorrowstatus("1");
									db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(bean.getZS9ID()));
									db.save(bean);
								}
							}
						}

					}
				}
				BookcaseFragment.this.notifyDataSetChanged();
			}
		}

		@Override
		public void onSyncCancelled() {
			mSyncThread.compareAndSet(outDateSyncTask, null);
		}
	};
	/**
	 * Static and shared by every instance. The listeners clear it with compareAndSet when their
	 * task ends or is cancelled.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

	/**
	 * setEdit reports STATE_FINISH to the host while the adapter is in edit mode and STATE_EDIT
	 * otherwise.
	 */
	public interface OnBookcaseFragmentClickListener {
		public int STATE_EDIT = 0;
		public int STATE_FINISH = 1;

		public void onEditClick(int btnState);
	}

	/**
	 * initData must run first because it sets INSTANCE and opens the store that every later step
	 * uses. checkBooks, started inside initData, reports through the main-thread handler, so its
	 * result is handled only after this method returns and initView has set bookGridView.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View bookcaseView = inflater.inflate(R.layout.fragment_bookcase, container, false);
		initData();
		bindDownloadService();
		regiestReceiver();
		initView(bookcaseView);
		initPops();
		return bookcaseView;
	}

	/**
	 * 初始化数据的方法
	 */
	private void initData() {
		// Fails with ClassCastException if the host is not a MainActivity.
		INSTANCE = (MainActivity) getActivity();
		db = FinalUtil.getFinalDb(INSTANCE);
		// Both pools are built again on every onCreateView; the static threadPool1 is overwritten,
		// and the previous pool object is simply no longer referenced here.
		queue1 = new LinkedBlockingQueue<Runnable>(QUEUE_SIZE1);
		threadPool1 = new MyThreadPoolExecutor1(CORE_SIZE1, MAX_SIZE1, ALIVE_TIME1, T_Unit1, queue1,
				rejectedHandler1);

		queue2 = new LinkedBlockingQueue<Runnable>(QUEUE_SIZE2);
		threadPool2 = new MyThreadPoolExecutor2(CORE_SIZE2, MAX_SIZE2, ALIVE_TIME2, T_Unit2, queue2,
				rejectedHandler2);
		WindowManager wm = INSTANCE.getWindow().getWindowManager();
		Display display = wm.getDefaultDisplay();
		// The raw pixel width is stored in AppContext.contentWidth, and every item-size
		// calculation in this class reads it from there.
		int screenWidth = display.getWidth();
		AppContext.contentWidth = screenWidth;
		try {
			List<User> users = db.findAll(User.class);
			// With no stored user, the activity is finished and the method returns before
			// checkBooks, because checkBooks needs user.getId().
			if (users == null || users.size() < 1) {
				INSTANCE.finish();
				return;
			}
			user = users.get(0);
			uuid = user.getToken();
			// Also saved under the key token in SPUtil, so code outside this fragment can read it.
			SPUtil.getInstance(INSTANCE).save("token", uuid);
		} catch (DbException e) {
			e.printStackTrace();
			INSTANCE.finish();
		}
		checkBooks();
	}

	/**
	 * Builds the install popup once. checkInstallBooks fills tvHint and shows the popup. Install
	 * submits one MyInstallThread per pending file, while Cancel and Back only dismiss it.
	 */
	private void initPops() {
		View popupWindow = LayoutInflater.from(INSTANCE).inflate(R.layout.popup_window_install, null);
		tvHint = (TextView) popupWindow.findViewById(R.id.tvHint);
		TextView tvInstall = (TextView) popupWindow.findViewById(R.id.tvInstall);
		TextView tvCancil = (TextView) popupWindow.findViewById(R.id.tvCancil);
		tvInstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mInstallPopupWindow != null && mInstallPopupWindow.isShowing()) {
					mInstallPopupWindow.dismiss();
				}
				pdLogingDialog.setMessage("正在安装...");
				if (!pdLogingDialog.isShowing()) {
					pdLogingDialog.show();
				}
				// Each pending file name becomes a bare ZbundBean whose ZS9ID is the name, and is
				// submitted to threadPool2. Its thread id is recorded so the handler knows when
				// the last install has finished. The list keeps growing across clicks until the
				// handler removes entries.
				for (String name : fileNames) {
					ZbundBean zbean = new ZbundBean();
					zbean.setZS9ID(name);
					thread = new MyInstallThread(INSTANCE, zbean, handler, zBundBeanList);
					threadPool2.execute(thread);
					if (threads == null) {
						threads = new ArrayList<String>();
					}
					threads.add(thread.getThreadId());

				}
			}
		});
		tvCancil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mInstallPopupWindow != null && mInstallPopupWindow.isShowing()) {
					mInstallPopupWindow.dismiss();
				}
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setFocusableInTouchMode(true);
		popupWindow.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:// 监听返回键
					if (mInstallPopupWindow != null && mInstallPopupWindow.isShowing()) {
						mInstallPopupWindow.dismiss();
					}
					break;
				}
				// Returns false so the Back key still reaches normal handling after the popup is
				// dismissed.
				return false;
			}
		});
		mInstallPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mInstallPopupWindow.setAnimationStyle(R.style.AnimationTranslation);
		mInstallPopupWindow.setOutsideTouchable(false);
		mInstallPopupWindow.setFocusable(true);
		// Fades the dark overlay ivFog out when the popup closes, unless an update popup is still
		// showing. The host reports that through setUpdateState.
		mInstallPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!isUpdateShowing) {
					ImageView ivFog = (ImageView) INSTANCE.findViewById(R.id.ivFog);
					// Fades over 500 ms; setFillAfter keeps the final, transparent state after the
					// animation ends.
					AlphaAnimation anim = new AlphaAnimation(2.0f, 0.0f);
					anim.setDuration(500);
					anim.setFillAfter(true);
					ivFog.startAnimation(anim);
				}
			}
		});
	}

	/**
	 * Binds only once per fragment, guarded by conn. The connection installs a progress listener
	 * whose four callbacks find the matching list entry by ZS9ID. They update its stored row and
	 * the tagged cell views directly, so a progress tick changes only that cell instead of
	 * rebuilding the grid.
	 */
	private void bindDownloadService() {
		if (conn == null) {
			Intent intent = new Intent(INSTANCE, DownloadService.class);
			conn = new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName name) {

				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
					downloadService = downloadBinder.getService();
					downloadService.addOnProgressListener(new DownloadService.OnProgressListener() {
						@Override
						public void onStart(ZbundBean zbundBean) {
							// Upgrade downloads carry an id built by startUpdate as base,
							// underscore, version and .med.enc. Cutting at the first underscore
							// gives the base back, for example X_2.med.enc becomes X, and each
							// shelf entry whose id contains X is replaced by the upgrading bean.
							if (zbundBean.isUpdating()) {
								String medS9id = zbundBean.getZS9ID();
								if (medS9id != null && medS9id.contains("_")) {
									medS9id = medS9id.substring(0, medS9id.indexOf("_"));
								}
								for (int i = 0; i < zBundBeanList.size(); i++) {
									ZbundBean bundBean = zBundBeanList.get(i);
									if (bundBean.getZS9ID().contains(medS9id)) {
										zBundBeanList.set(i, zbundBean);
									}
								}
								notifyDataSetChanged();
							} else {
								Iterator<ZbundBean> iterator = zBundBeanList.iterator();
								// position counts entries in zBundBeanList order, and the adapter
								// tags its cells with that index plus a suffix such as loadbutton
								// or tvState. A cell that is not currently laid out gives null and
								// is skipped.
								int position = 0;
								while (iterator.hasNext()) {
									ZbundBean bean = iterator.next();
									if (bean.getZS9ID() != null && bean.getZS9ID().equals(zbundBean.getZS9ID())) {
										db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(bean.getZS9ID()));
										bean.setZDOWNLOADSTATE(BookState.BundleDownLoading.getState());
										db.save(bean);
										ImageView loadbutton = (ImageView) bookGridView.findViewWithTag(""
												+ position + "loadbutton");
										TextView tvState = (TextView) bookGridView.findViewWithTag("" + position
												+ "tvState");
										if (loadbutton != null) {
											loadbutton
													.setImageDrawable(getResources().getDrawable(R.drawable.load_stop));
										}
										if (tvState != null) {
											tvState.setText("下载中");
										}
									}
									position++;
								}
							}
						}

						@Override
						public void onProgress(ZbundBean zbundBean) {
							if (!zbundBean.isUpdating()) {
								Iterator<ZbundBean> iterator = zBundBeanList.iterator();
								int position = 0;
								while (iterator.hasNext()) {
									ZbundBean bean = iterator.next();
									if (bean.getZS9ID() != null && bean.getZS9ID().equals(zbundBean.getZS9ID())) {
										// Progress is written with update rather than
										// delete-and-save, and the bar's maximum is reset on every
										// tick because the file size may be known only once the
										// download is under way.
										bean.setZDOWNLOADSTATE(BookState.BundleDownLoading.getState());
										bean.setFileSize(zbundBean.getFileSize());
										bean.setDownloadSize(zbundBean.getDownloadSize());
										ProgressBar progressBar = (ProgressBar) bookGridView.findViewWithTag(""
												+ position + "prograssbar");
										if (progressBar != null) {
											progressBar.setMax((int) bean.getFileSize());
											progressBar.setProgress((int) zbundBean.getDownloadSize());
										}
										db.update(bean);
									}
									position++;
								}
							}

						}

						@Override
						public void onSuccess(ZbundBean zbundBean) {
							// A finished upgrade only clears its flag and refreshes the grid. A
							// normal download broadcasts the bean on the state action, reports it
							// to the server when online, and sends an analytics event. It then
							// marks the book downloaded ("0"), hides the download overlay and
							// shows the new badge.
							if (zbundBean.isUpdating()) {
								zbundBean.setUpdating(false);
								Toast.makeText(INSTANCE, zbundBean.getZTITLE() + "升级成功", Toast.LENGTH_SHORT).show();
								notifyDataSetChanged();
							} else {
								Intent intent = new Intent();
								intent.setAction("com.synorix.nationalmedical.stateReceiver");
								intent.putExtra("ZBUNDBEAN", zbundBean);
								INSTANCE.sendBroadcast(intent);
								if (AndroidUtil.isNetworkAvailable(INSTANCE)) {
									bookToCloud(zbundBean);
								}

								Iterator<ZbundBean> iterator = zBundBeanList.iterator();
								int position = 0;
								while (iterator.hasNext()) {
									ZbundBean bean = iterator.next();
									if (bean.getZS9ID() != null && bean.getZS9ID().equals(zbundBean.getZS9ID())) {
										// The analytics event depends on two flags: a null time
										// length picks the plain download events, otherwise the
										// cloud-shelf ones, and istextbook "true" picks the
										// textbook variant of each.
										if (bean.getTimeLength() == null) {
											if ("true".equals(bean.getIstextbook())) {
												Umeng.teachingMaterialDownload(INSTANCE, bean.getZS9ID());
											} else {
												Umeng.PDFDownload(INSTANCE, bean.getZS9ID());
											}
										} else {
											if ("true".equals(bean.getIstextbook())) {
												Umeng.ShelfCloudsDownload(INSTANCE, bean.getZS9ID());
											} else {
												Umeng.ShelfCloudsDownloadPDF(INSTANCE, bean.getZS9ID());
											}
										}
										db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(bean.getZS9ID()));
										bean.setZDOWNLOADSTATE(BookState.BundleDownLoaded.getState());
										db.save(bean);
										RelativeLayout download = (RelativeLayout) bookGridView.findViewWithTag(""
												+ position + "download");
										if (download != null) {
											download.setVisibility(View.GONE);
										}
										TextView tvState = (TextView) bookGridView.findViewWithTag(""
												+ position + "tvState");
										if (tvState != null) {
											tvState.setVisibility(View.INVISIBLE);
										}
										ImageView ivNew = (ImageView) bookGridView.findViewWithTag(""
												+ position + "ivNew");
										if (ivNew != null) {
											ivNew.setBackgroundResource(R.drawable.new_bj);
										}
									}
									position++;
								}
							}
						}

						@Override
						public void onFailure(ZbundBean zbundBean) {
							// A failed normal download is marked stopped ("3"), the same state as
							// a manual pause, so its button switches back to start and the user
							// can resume it.
							if (!zbundBean.isUpdating()) {
								Iterator<ZbundBean> iterator = zBundBeanList.iterator();
								int position = 0;
								while (iterator.hasNext()) {
									ZbundBean bean = iterator.next();
									if (bean.getZS9ID() != null && bean.getZS9ID().equals(zbundBean.getZS9ID())) {
										db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(bean.getZS9ID()));
										bean.setZDOWNLOADSTATE(BookState.BundleDownLoadStoped.getState());
										db.save(bean);
										ImageView loadbutton = (ImageView) bookGridView.findViewWithTag(""
												+ position + "loadbutton");
										TextView tvState = (TextView) bookGridView.findViewWithTag("" + position
												+ "tvState");
										if (loadbutton != null) {
											loadbutton
													.setImageDrawable(getResources().getDrawable(R.drawable.load_start));
										}
										if (tvState != null) {
											tvState.setText("已暂停");
										}
									}
									position++;
								}
								Toast.makeText(INSTANCE, "下载失败", Toast.LENGTH_SHORT).show();
							} else {
								// Turns the failed upgrade's id back into its base id. Example:
								// X_2.med.enc becomes X again, so the list entry that onStart
								// replaced carries the base id once more.
								String medS9id = zbundBean.getZS9ID();
								if (medS9id != null && medS9id.contains("_")) {
									medS9id = medS9id.substring(0, medS9id.indexOf("_"));
								}
								zbundBean.setUpdating(false);
								zbundBean.setZS9ID(medS9id);
								Toast.makeText(INSTANCE, zbundBean.getZTITLE() + "升级失败", Toast.LENGTH_SHORT).show();
								notifyDataSetChanged();
							}
						}
					});
				}
			};
			// The service is started before binding because bindService with flags 0 does not
			// create it. A running instance is stopped and started again first.
			if (ServiceUtil.isServiceRunning(INSTANCE, DownloadService.class.getName())) {
				INSTANCE.stopService(intent);
				INSTANCE.startService(intent);
			} else {
				INSTANCE.startService(intent);
			}
			INSTANCE.bindService(intent, conn, 0);
		}
	}

	/**
	 * Coming back to the screen unblocks taps, leaves edit mode and reloads the shelf, which in
	 * turn rebuilds the grid and checks borrow status again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(INSTANCE);
		allowOnItemClick = true;
		setEdit(false);
		checkBooks();
	}

	// 获取图书借阅的过期状态
	private void getBookBorrowStatus() {
		Utils.print("图书过期借阅链接===http://service.ebook.example/EBook/service/download/outDate?platform=android&type=mobile");
		Utils.print("BookCaseFragment判断当前书籍的过期状态开始执行");
		if (AndroidUtil.isNetworkAvailable(INSTANCE)) {

			new Thread() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					InputStream is = null;
					try {
						URL url = new URL("http://service.ebook.example/EBook/service/download/outDate?"
								+ "platform=android&type=mobile&" + "uuid=" + uuid);
						conn = (HttpURLConnection) url.openConnection();
						// Five-second connect and read limits, so an unreachable server turns into
						// the FAIL path instead of leaving the thread waiting.
						conn.setConnectTimeout(5000);
						conn.setReadTimeout(5000);
						conn.connect();
						int responseCode = conn.getResponseCode();
						if (responseCode == 200) {
							is = conn.getInputStream();
							List<BookBorrowBean> tempBookBorrowBeanlist = parseBorrowBookStatusXml(is);
							// The merge runs on this worker thread before the message is sent, so
							// setBooksBorrowStatus always reads the rows the server just returned.
							setBookBorrowBeanlistData(tempBookBorrowBeanlist);
							handler.sendEmptyMessageDelayed(WHAT_GET_BOOK_BURROW_STATUS_SUCCEED, 0);
							is.close();
						} else {
							handler.sendEmptyMessageDelayed(WHAT_GET_BOOK_BURROW_STATUS_FAIL, 0);
						}

						conn.disconnect();
					} catch (MalformedURLException e) {
						e.printStackTrace();
						handler.sendEmptyMessageDelayed(WHAT_GET_BOOK_BURROW_STATUS_FAIL, 0);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessageDelayed(WHAT_GET_BOOK_BURROW_STATUS_FAIL, 0);
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (conn != null) {
							conn.disconnect();
						}
					}
				}

			}.start();
		} else {// 网络连接失败
			handler.sendEmptyMessageDelayed(WHAT_GET_BOOK_BURROW_STATUS_FAIL, 0);
		}
	}

	/**
	 * 解析借阅图书状态的xml包
	 * 
	 * @param is
	 * @return 返回list集合，每个item是BookBorrowBean对象
	 */
	protected List<BookBorrowBean> parseBorrowBookStatusXml(InputStream is) {
		List<BookBorrowBean> bookBorrowBeanlist = new ArrayList<BookBorrowBean>();
		BookBorrowBean bookBorrowBean = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (eventType == XmlPullParser.START_TAG) {
						String tagName = parser.getName();
						if ("bookair".equals(tagName)) { // 标记;代表每本书的详细信息
							bookBorrowBean = new BookBorrowBean();
						} else if ("bookS9Id".equals(tagName)) {
							bookBorrowBean.book9Id = parser.nextText();
						} else if ("startTime".equals(tagName)) {
							bookBorrowBean.startTime = parser.nextText();
						} else if ("outTime".equals(tagName)) {
							bookBorrowBean.outTime = parser.nextText();
						} else if ("currentTime".equals(tagName)) {
							bookBorrowBean.currentTime = parser.nextText();
						} else if ("readStatus".equals(tagName)) {
							bookBorrowBean.readStatus = parser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("bookair".equals(parser.getName())) {
						bookBorrowBeanlist.add(bookBorrowBean);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bookBorrowBeanlist;
	}

	/**
	 * @param tempBookBorrowBeanlist 从网络上获取的借阅状态内容
	 **/
	private synchronized void setBookBorrowBeanlistData(List<BookBorrowBean> tempBookBorrowBeanlist) {
		// 从本地数据库取到本地存储的图书借阅状态记录
		List<BookBorrowBean> bookBorrowBeanlist = db.findAllByWhere(BookBorrowBean.class, "token=" + sqlString(uuid));
		// Joins local ids with commas, for example ids 12 and 34 give 12,34, and the membership
		// test below is a substring search on that text.
		String bookList = "";
		for (int i = 0; i < bookBorrowBeanlist.size(); i++) {
			bookList = bookList + bookBorrowBeanlist.get(i).book9Id + ",";
		}
		// 本地数据库查询到的借阅记录中的图书id，与从网上获取到的图书id进行对比，如果有图书id，在本地数据库查询不到，则存到到数据库中。
		for (int i = 0; i < tempBookBorrowBeanlist.size(); i++) {
			if (!bookList.contains(tempBookBorrowBeanlist.get(i).book9Id)) {
				BookBorrowBean bean = new BookBorrowBean(uuid, tempBookBorrowBeanlist.get(i).book9Id, "", "", "", "",
						"", "");
				Utils.print("把" + tempBookBorrowBeanlist.get(i).book9Id + "这本书存储到数据库");
				bookBorrowBeanlist.add(bean);
				db.deleteByWhere(BookBorrowBean.class, "book9Id=" + sqlString(bean.book9Id));// book9Id为主键，换了token的旧记录先删
				db.save(bean);
			}
		}
		// 如果借阅书列表的记录 和从网上获取的借阅列表的记录都不为零，要求对bookBorrowBeanlist的列表中数据进行更新
		if (bookBorrowBeanlist.size() > 0 && tempBookBorrowBeanlist.size() > 0) {
			for (int i = 0; i < bookBorrowBeanlist.size(); i++) {
				for (int j = 0; j < tempBookBorrowBeanlist.size(); j++) {
					if (bookBorrowBeanlist.get(i).book9Id.equals(tempBookBorrowBeanlist.get(j).book9Id)) {
						bookBorrowBeanlist.get(i).startTime = tempBookBorrowBeanlist.get(j).startTime;
						bookBorrowBeanlist.get(i).outTime = tempBookBorrowBeanlist.get(j).outTime;
						bookBorrowBeanlist.get(i).currentTime = tempBookBorrowBeanlist.get(j).currentTime;
						bookBorrowBeanlist.get(i).readStatus = tempBookBorrowBeanlist.get(j).readStatus;
						db.update(bookBorrowBeanlist.get(i),
								"token=" + sqlString(uuid) + " and book9Id=" + sqlString(bookBorrowBeanlist.get(i).book9Id));
					}
				}
			}
		}
	}

	/**
	 * 设置每本书籍借阅和非借阅的显示样式,图书借阅过期样式
	 * 
	 * @param isGetBookBorrowStatusOK
	 *            联网获取借阅状态是否成功，不成功时按本地数据库中的数据判断
	 */
	protected void setBooksBorrowStatus(boolean isGetBookBorrowStatusOK) {
		// Works out each borrowed book's display state, stores it in downStatus, and then copies
		// the borrow fields onto the shelf beans. isAdded guards against the delayed network
		// callback arriving after the fragment has left its activity.
		if (!isAdded()) {// 书架已关闭
			return;
		}
		List<BookBorrowBean> bookBorrowBeanlist = db.findAllByWhere(BookBorrowBean.class, "token=" + sqlString(uuid));
		if (isGetBookBorrowStatusOK) {
			for (int i = 0; i < bookBorrowBeanlist.size(); i++) {
				// Both tests together simply mean readStatus is "1". Rows with any other read
				// status keep their downStatus but are still written back below.
				if (!"0".equals(bookBorrowBeanlist.get(i).readStatus)
						&& "1".equals(bookBorrowBeanlist.get(i).readStatus)) {// 借阅模式
					// Server times are compared as plain numbers. Example: current 100 and out 150
					// give borrow state "4"; current 200 and out 150 give out-of-date "6".
					long currentTime = Long.parseLong(bookBorrowBeanlist.get(i).currentTime);
					long outTime = Long.parseLong(bookBorrowBeanlist.get(i).outTime);
					if (currentTime <= outTime) {
						bookBorrowBeanlist.get(i).downStatus = BookState.BundleDownLoadBorrow.getState();
					} else {// 借阅数据状态为过期
						bookBorrowBeanlist.get(i).downStatus = BookState.BundleBorrowOutOfDate.getState();
					}
				}
				db.update(
						bookBorrowBeanlist.get(i),
						"token=" + sqlString(uuid) + " and " + "book9Id=" + sqlString(bookBorrowBeanlist.get(i).book9Id));
			}
		} else {
			for (int i = 0; i < bookBorrowBeanlist.size(); i++) {
				if (!"0".equals(bookBorrowBeanlist.get(i).readStatus)
						&& "1".equals(bookBorrowBeanlist.get(i).readStatus)) {// 借阅模式，用本地时间判断
					// Offline, the local clock as a 14-digit yyyyMMddHHmmss number is compared
					// with the stored values. The open time is used if set, otherwise the start
					// time, and when now is earlier than that reference the state is left
					// unchanged.
					long currentTime = Long.parseLong(getFormatTime());
					long longStartTime = Long.parseLong(bookBorrowBeanlist.get(i).startTime);
					long longOutTime = Long.parseLong(bookBorrowBeanlist.get(i).outTime);
					long longOpenTime = TextUtils.isEmpty(bookBorrowBeanlist.get(i).openTime) ? 0
							: Long.parseLong(bookBorrowBeanlist.get(i).openTime);
					// 打开时间不为空，打开后在规定的借阅时间内不再重复扣除时间了
					if (!TextUtils.isEmpty(bookBorrowBeanlist.get(i).openTime)) {
						if (currentTime >= longOpenTime) {
							if (currentTime > longOutTime) {
								bookBorrowBeanlist.get(i).downStatus = BookState.BundleBorrowOutOfDate.getState();
							} else {
								// Once a book is marked out of date it is not set back to borrowed
								// offline; only a later server check can reset it.
								if (!bookBorrowBeanlist.get(i).downStatus
										.equals(BookState.BundleBorrowOutOfDate.getState())) {// 如果此书状态不为过期
									bookBorrowBeanlist.get(i).downStatus = BookState.BundleDownLoadBorrow.getState();
								}
							}
						}
					} else {
						if (currentTime >= longStartTime) {
							if (currentTime > longOutTime) {
								bookBorrowBeanlist.get(i).downStatus = BookState.BundleBorrowOutOfDate.getState();
							} else {
								if (!bookBorrowBeanlist.get(i).downStatus
										.equals(BookState.BundleBorrowOutOfDate.getState())) {// 如果此书状态不为过期
									bookBorrowBeanlist.get(i).downStatus = BookState.BundleDownLoadBorrow.getState();
								}
							}
						}
					}
				}
				db.update(
						bookBorrowBeanlist.get(i),
						"token=" + sqlString(uuid) + " and " + "book9Id=" + sqlString(bookBorrowBeanlist.get(i).book9Id));
			}
		}

		// Copies borrow fields onto matching shelf beans. A downloaded or opened book ("0" or "1")
		// becomes borrowed ("4") only when downStatus is "4", while out of date ("6") overrides
		// any download state. Example: a book still downloading ("2") with downStatus "4" stays
		// "2".
		for (int i = 0; i < zBundBeanList.size(); i++) {
			for (int j = 0; j < bookBorrowBeanlist.size(); j++) {
				if (zBundBeanList.get(i).getZS9ID().equals(bookBorrowBeanlist.get(j).book9Id)) {
					zBundBeanList.get(i).setBorrowstatus(bookBorrowBeanlist.get(j).readStatus);
					zBundBeanList.get(i).setStartTime(bookBorrowBeanlist.get(j).startTime);
					zBundBeanList.get(i).setOutTime(bookBorrowBeanlist.get(j).outTime);
					zBundBeanList.get(i).setOpenTime(bookBorrowBeanlist.get(j).openTime);
					zBundBeanList.get(i).setCurrentTime(bookBorrowBeanlist.get(j).currentTime);

					if ((BookState.BundleDownLoaded.getState()).equals(zBundBeanList.get(i).getZDOWNLOADSTATE())
							|| (BookState.BundleOpened.getState()).equals(zBundBeanList.get(i).getZDOWNLOADSTATE())) {
						if ((BookState.BundleDownLoadBorrow.getState()).equals(bookBorrowBeanlist.get(j).downStatus)) {
							zBundBeanList.get(i).setZDOWNLOADSTATE(bookBorrowBeanlist.get(j).downStatus);
						}
					}
					if ((BookState.BundleBorrowOutOfDate.getState()).equals(bookBorrowBeanlist.get(j).downStatus)) {
						zBundBeanList.get(i).setZDOWNLOADSTATE(bookBorrowBeanlist.get(j).downStatus);

					}
				}
			}
		}
		// Sent after all rows are written, so receivers of REFRESH_BORROW_STATUS_DB_FINISH read
		// the updated table.
		Intent intent = new Intent();
		intent.setAction(MyConstants.REFRESH_BORROW_STATUS_DB_FINISH);
		getActivity().sendBroadcast(intent);
		Utils.print("本地书架发广播，更新借阅数据库完毕");
		notifyDataSetChanged();
	}

	/**
	 * 检查图书状态
	 */
	private void checkBooks() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<ZUserBundleSummary> zUserBundleSummarylist = db.findAllByWhere(ZUserBundleSummary.class,
							"Z_USER=" + sqlString(user.getId()));
					StringBuffer condition = new StringBuffer();
					for (ZUserBundleSummary zUserBundleSummary : zUserBundleSummarylist) {
						// Builds an IN list of escaped ids; two ids a and b become 'a','b' once
						// the trailing comma is removed below.
						condition.append(sqlString(zUserBundleSummary.getZ_BUNDLE()) + ",");
					}
					if (condition != null && condition.length() > 0) {
						condition = condition.deleteCharAt(condition.length() - 1);
					}
					// zBundBeanList is replaced from this worker thread; the handler reads the new
					// list only when the posted message runs.
					zBundBeanList = db.findAllByWhere(ZbundBean.class, "ZS9ID in(" + condition.toString() + ")",
							"ZSORTBY");
					List<ZbundBean> tempList = new ArrayList<ZbundBean>();
					List<ZbundBean> delList = new ArrayList<ZbundBean>();
					Iterator<ZbundBean> iterator = zBundBeanList.iterator();
					while (iterator.hasNext()) {
						ZbundBean bean = iterator.next();
						if (bean.getZDOWNLOADSTATE().equals(BookState.BundleDownLoading.getState())) {
							if (downloadService == null || !downloadService.contains(bean)) {
								db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(bean.getZS9ID()));
								bean.setZDOWNLOADSTATE(BookState.BundleDownLoadStoped.getState());
								db.save(bean);
							}
						}
						// tempList holds the beans already seen. Example: rows A, B, A in that
						// order; the third matches the first, so it is deleted from the store and
						// removed from the list.
						for (ZbundBean zbundBean : tempList) {
							if (zbundBean.getZS9ID() != null && zbundBean.getZS9ID().equals(bean.getZS9ID())) {
								delList.add(bean);
								db.delete(bean);
							}
						}
						tempList.add(bean);
					}
					zBundBeanList.removeAll(delList);
					Collections.sort(zBundBeanList, new BookComparator());
					// A search that was active before the reload is run again on the new list
					// instead of showing the full shelf.
					if (zBundBeanSearchList != null && zBundBeanSearchList.size() > 0) {
						handler.sendEmptyMessage(WHAT_INIT_SEARCH_GRIDVIEW);
					} else {
						handler.sendEmptyMessage(WHAT_INIT_GRIDVIEW);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * When the fragment is shown again after being hidden, onResume is called directly, so
	 * switching between fragments refreshes the shelf the same way a real resume does.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(INSTANCE);
	}

	/**
	 * 把下载的书籍同步到云端
	 */
	public void bookToCloud(ZbundBean zb) {
		// 获得要同步到云端的数据
		String s9id = zb.getZS9ID();// 书籍的s9id

		// 数据处理 同步
		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		// Reports the downloaded s9id to the server together with the user's uuid and the fixed
		// chapterId and downloadType values; uptoCloudListener handles the reply.
		UptoCloudSyncTaskBean uptoSyncYackBean = new UptoCloudSyncTaskBean();
		uptoSyncYackBean.setUuid(uuid);
		uptoSyncYackBean.setS9id(s9id);
		uptoSyncYackBean.setChapterId(chapterId);
		uptoSyncYackBean.setDownloadType(downloadType);
		syncTaskInfo.setData(uptoSyncYackBean);

		uptoCloudSyncTask = new UptoCloudSyncTask(INSTANCE, uptoCloudListener);
		uptoCloudSyncTask.execute(syncTaskInfo);
	}

	private void showErrorToast(String error) {
		// 返回回来的错误信息
		Toaster.toast(INSTANCE, error, Toast.LENGTH_SHORT);
	}

	/**
	 * 初始化视图
	 */
	private void initView(View view) {
		// One dialog is shared by install and delete, which only change its message. Back can
		// cancel it, but a touch outside cannot.
		pdLogingDialog = new ProgressDialog(INSTANCE);
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setCancelable(true);
		llBookcaseBg = (LinearLayout) view.findViewById(R.id.llBookcaseBg);
		bookGridView = (DynamicGridView) view.findViewById(R.id.bookGridView);
		bookGridView.scrollTo(0, 0);
		// Each spacing and padding value is a dimension offset passed through BitmapUtil.px2dip,
		// the same conversion used in the item-size formula, so the grid and the layout
		// calculations use matching units.
		bookGridView.setHorizontalSpacing(BitmapUtil.px2dip(INSTANCE,
				getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_horizontal)));
		bookGridView.setVerticalSpacing(BitmapUtil.px2dip(INSTANCE,
				getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_vertical)));
		bookGridView.setPadding(
				BitmapUtil.px2dip(INSTANCE, getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_padding_left)),
				BitmapUtil.px2dip(INSTANCE, getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_vertical)),
				BitmapUtil.px2dip(INSTANCE, getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_padding_right)),
				BitmapUtil.px2dip(INSTANCE, getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_vertical)));
		// 搜索框
		etSearch = (EditText) view.findViewById(R.id.etSearch);
		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Umeng.bookcaseSearch(INSTANCE);
			}
		});
		// On each text change, empty text clears the search list and rebuilds the full grid. Other
		// text keeps the beans whose title, author, publisher or version contains it, matched
		// case-sensitively. A new adapter is built and edit mode is switched off for every
		// keystroke.
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() <= 0) {
					if (zBundBeanSearchList != null && zBundBeanSearchList.size() > 0) {
						zBundBeanSearchList.clear();
					}
					initGridView();
				} else {
					if (zBundBeanSearchList == null) {
						zBundBeanSearchList = new ArrayList<ZbundBean>();
					} else {
						zBundBeanSearchList.clear();
					}
					if (zBundBeanList != null && zBundBeanList.size() > 0) {
						for (ZbundBean zbundBean : zBundBeanList) {
							if (zbundBean.getZTITLE() != null && zbundBean.getZTITLE().contains(s)
									|| zbundBean.getZAUTHOR() != null && zbundBean.getZAUTHOR().contains(s)
									|| zbundBean.getZPUBLISHER() != null && zbundBean.getZPUBLISHER().contains(s)
									|| zbundBean.getZS9_VERSION() != null && zbundBean.getZS9_VERSION().contains(s)) {
								zBundBeanSearchList.add(zbundBean);
							}
						}
					} else {
						// With an empty shelf the method returns here, leaving the current adapter
						// and grid as they were.
						return;
					}
					booksAdapter = new DragAdapter(INSTANCE, zBundBeanSearchList);
					setEdit(false);
					bookGridView.setAdapter(booksAdapter);
					// Item width is (contentWidth minus the converted gap for ROW_NUM+2 gaps)
					// divided by 3, and height keeps a 113:156 cover ratio plus a state margin.
					// Example: width 1080 and a gap term of 50 give (1080-50)/3 = 343 and
					// 343*156/113 = 473, plus the margin.
					int itemWidth = (AppContext.contentWidth - BitmapUtil.px2dip(
							INSTANCE,
							getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_horizontal) * (ROW_NUM + 2))) / ROW_NUM;
					int itemHeight = itemWidth * 156 / 113
							+ BitmapUtil.px2dip(INSTANCE,
									getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_download_state_margin));
					setListViewHeightBasedOnChildren(bookGridView, itemHeight);
					bookGridView.setOnItemClickListener(BookcaseFragment.this);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 注册广播接收者
	 */
	private void regiestReceiver() {

		// Each receiver is registered only once. The permission argument means a broadcast reaches
		// these receivers only if its sender holds DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION. All
		// three are unregistered in onDestroy.
		if (delReceiver == null) {
			delReceiver = new DelReceiver();
			IntentFilter delIntentfilter = new IntentFilter();
			delIntentfilter.addAction("com.synorix.nationalmedical.DelReceiver");
			INSTANCE.registerReceiver(delReceiver, delIntentfilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		}
		if (startDownloadReceiver == null) {
			startDownloadReceiver = new StartDownloadReceiver();
			IntentFilter startDownloadIntentfilter = new IntentFilter();
			startDownloadIntentfilter.addAction("com.synorix.nationalmedical.startDownloadReceiver");
			INSTANCE.registerReceiver(startDownloadReceiver, startDownloadIntentfilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		}
		if (stopDownloadReceiver == null) {
			stopDownloadReceiver = new StopDownloadReceiver();
			IntentFilter stopDownloadIntentfilter = new IntentFilter();
			stopDownloadIntentfilter.addAction("com.synorix.nationalmedical.stopDownloadReceiver");
			INSTANCE.registerReceiver(stopDownloadReceiver, stopDownloadIntentfilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		}
	}

	/**
	 * 删除书籍
	 */
	private void deleteBook(final Intent intent) {

		// The position indexes the search list while a search is active, otherwise the full list.
		// A missing extra gives -1, and nothing happens.
		final int position = intent.getIntExtra("position", -1);
		if (position != -1) {
			ZbundBean zbundBean;
			if (zBundBeanSearchList != null && zBundBeanSearchList.size() > 0) {
				zbundBean = zBundBeanSearchList.get(position);
			} else {
				zbundBean = zBundBeanList.get(position);
			}

			// Stops any download first, so the service does not keep writing into a folder that is
			// about to be removed.
			if (downloadService != null) {
				downloadService.stopDownload(zbundBean);
			}
			String name = zbundBean.getZS9ID();
			if ("true".equals(zbundBean.getIstextbook())) {
				Umeng.deleteBooks(INSTANCE, name);
			} else {
				Umeng.deletePDF(INSTANCE, name);
			}
			String downState = zbundBean.getZDOWNLOADSTATE();
			try {
				if (BookState.BundleDownLoaded.getState().equals(downState)
						|| BookState.BundleOpened.getState().equals(downState)) {
					// Downloaded or opened books live in a folder named after the id: X.pdf.enc
					// maps to X.pdf, and X.med.enc maps to X.
					if (name.endsWith(".pdf.enc")) {
						name = name.substring(0, name.lastIndexOf(".enc"));
					} else if (name.endsWith(".med.enc")) {
						name = name.substring(0, name.lastIndexOf(".med.enc"));
					}
				}

				String path = FileUtil.getSDPath(INSTANCE) + "/book/" + "bundles/" + name;
				final File file = new File(path);
				// If the folder exists, deletion runs on a worker thread behind the progress
				// dialog. Otherwise only the rows and database files are removed, synchronously on
				// this thread.
				if (file.exists()) {
					pdLogingDialog.setMessage("正在删除...");
					if (!pdLogingDialog.isShowing()) {
						pdLogingDialog.show();
					}
					final ZbundBean bean1 = zbundBean;
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean deleteFile = true;// 删除文件夹
							boolean deleteState = true;// 删除
							// 先查询到该文件夹对应的的书籍绑定关联
							List<ZUserBundleSummary> summarys = db.findAllByWhere(ZUserBundleSummary.class,
									"Z_BUNDLE=" + sqlString(bean1.getZS9ID()));
							for (ZUserBundleSummary summary : summarys) {
								String z_user = summary.getZ_USER();
								// If another user's summary points at the same bundle, the files
								// and the book row are kept and only this user's link is removed
								// below.
								if (z_user != null && !z_user.equals(user.getId())) {// 该文件夹被别人使用
									deleteFile = false;// 不删除公用文件
									break;
								}
							}

							if (deleteFile) {// 删除文件夹
								deleteState = FileUtil.delete(file);
								try {
									// The cover copy made by saveImage is stored under the MD5 of
									// the big cover URL, so the same encoding finds it here.
									String path = FileUtil.getSDPath(INSTANCE) + "/pic/pdf/"
											+ Md5Utils.encode(bean1.getCoverurlbig());
									File imageFile = new File(path);
									if (imageFile.exists()) {
										FileUtil.delete(imageFile);
									}
								} catch (Exception e) {

									e.printStackTrace();
								}
								db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(bean1.getZS9ID()));
								deleteDb(bean1.getZS9ID());
							}
							if (deleteState) {// 更新数据库

								db.deleteByWhere(
										ZUserBundleSummary.class,
										"Z_USER=" + sqlString(user.getId()) + " and Z_BUNDLE=" + sqlString(bean1.getZS9ID()));

								// Both lists are changed on the UI thread because the adapter
								// reads them there; the success message that follows then
								// refreshes the grid.
								INSTANCE.runOnUiThread(new Runnable() {// 列表在主线程更新，随后的删除成功消息刷新书架
									@Override
									public void run() {
										if (zBundBeanSearchList != null && zBundBeanSearchList.size() > 0) {
											ZbundBean bean = zBundBeanSearchList.get(position);
											for (int i = 0; i < zBundBeanList.size(); i++) {
												ZbundBean zbundBean = zBundBeanList.get(i);
												if (zbundBean.getZS9ID() != null
														&& zbundBean.getZS9ID().equals(bean.getZS9ID())) {
													zBundBeanList.remove(i);
													break;
												}
											}
											zBundBeanSearchList.remove(position);
										} else {
											zBundBeanList.remove(position);
										}
										Collections.sort(zBundBeanList, new BookComparator());
										handler.sendEmptyMessage(WHAT_DEL_BOOK_SUCCESS);
									}
								});
							} else {
								handler.sendEmptyMessage(WHAT_DEL_BOOK_FAILED);
							}
						}
					}).start();
				} else {
					db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(zbundBean.getZS9ID()));
					// In this branch the summary links for every user are removed, not just this
					// user's.
					db.deleteByWhere(ZUserBundleSummary.class, "Z_BUNDLE=" + sqlString(zbundBean.getZS9ID()));
					deleteDb(zbundBean.getZS9ID());
					if (zBundBeanSearchList != null && zBundBeanSearchList.size() > 0) {
						ZbundBean bean1 = zBundBeanSearchList.get(position);
						for (int i = 0; i < zBundBeanList.size(); i++) {
							ZbundBean zBean = zBundBeanList.get(i);
							if (zBean.getZS9ID() != null && zBean.getZS9ID().equals(bean1.getZS9ID())) {
								zBundBeanList.remove(i);
								break;
							}
						}
						zBundBeanSearchList.remove(position);
					} else {
						zBundBeanList.remove(position);
					}
					Collections.sort(zBundBeanList, new BookComparator());
					handler.sendEmptyMessage(WHAT_DEL_BOOK_SUCCESS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes the per-book SQLite files from the app's databases folder, the parent of the files
	 * folder. Names are stripped the same way as in deleteBook, so X.med.enc removes X.db and
	 * X.db-journal.
	 */
	private void deleteDb(String name) {
		if (name.endsWith(".pdf.enc")) {
			name = name.substring(0, name.lastIndexOf(".enc"));
		} else if (name.endsWith(".med.enc")) {
			name = name.substring(0, name.lastIndexOf(".med.enc"));
		}
		File fileDb = new File(INSTANCE.getFilesDir().getParent() + "/databases", name + ".db");
		if (fileDb != null && fileDb.exists()) {
			FileUtil.delete(fileDb);
		}
		fileDb = new File(INSTANCE.getFilesDir().getParent() + "/databases", name + ".db-journal");
		if (fileDb != null && fileDb.exists()) {
			FileUtil.delete(fileDb);
		}
	}

	private static String sqlString(Object value) {
		// Escapes and quotes a value for SQL text: O'Neil becomes 'O''Neil'. A null value turns
		// into the quoted text 'null'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * 返回格式为yyyyMMddHHmmss的当前时间
	 */
	private String getFormatTime() {
		// Fixed-width fields make numeric order match time order, which the offline expiry check
		// depends on.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}

	/**
	 * 返回本地书架的书籍列表
	 */
	public List<ZbundBean> getLocalZbundBeans() {
		// Returns the live list, so callers see and share later changes to it.
		return zBundBeanList;
	}

	/**
	 * 初始化GridView
	 */
	private void initGridView() {
		// Binds the full list with a fresh adapter. A long press starts drag mode, and a drop ends
		// it and saves the new order through MyUpdateDbThreadDrag on threadPool1. Every full
		// rebuild ends by starting a new borrow-status request.
		booksAdapter = new DragAdapter(INSTANCE, zBundBeanList);
		bookGridView.setAdapter(booksAdapter);
		int itemWidth = (AppContext.contentWidth - BitmapUtil.px2dip(
				INSTANCE,
				getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_horizontal) * (ROW_NUM + 2))) / ROW_NUM;
		int itemHeight = itemWidth * 156 / 113
				+ BitmapUtil.px2dip(INSTANCE, getResources()
						.getDimensionPixelOffset(R.dimen.xml_bookcase_download_state_margin));
		setListViewHeightBasedOnChildren(bookGridView, itemHeight);
		bookGridView.setOnItemClickListener(this);
		bookGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				bookGridView.startEditMode(position);
				return true;
			}
		});
		bookGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
			@Override
			public void onActionDrop() {
				bookGridView.stopEditMode();
				MyUpdateDbThreadDrag thread = new MyUpdateDbThreadDrag(INSTANCE, zBundBeanList);
				threadPool1.execute(thread);
			}
		});
		getBookBorrowStatus();
	}

	/**
	 * 动态设置GridView的高度
	 * */
	public void setListViewHeightBasedOnChildren(GridView listView, int itemHeight) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Rows are count divided by ROW_NUM, rounded up; 7 books give 3 rows. Fewer than 4 rows
		// still reserve four item heights plus 50 so the shelf background fills the screen, while
		// more rows use their real height. Vertical space adds a gap between rows and the bookcase
		// height dimension.
		if (listAdapter == null)
			return;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int RowCount;
		int verticalSpace;
		if (listAdapter.getCount() % ROW_NUM == 0) {
			RowCount = listAdapter.getCount() / ROW_NUM;
		} else {
			RowCount = listAdapter.getCount() / ROW_NUM + 1;
		}
		verticalSpace = BitmapUtil.px2dip(INSTANCE, getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_vertical))
				* (RowCount - 1)
				+ BitmapUtil.px2dip(INSTANCE, getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_height));
		if (RowCount < 4) {
			params.height = itemHeight * 4 + verticalSpace + 50;
		} else {
			params.height = itemHeight * RowCount + verticalSpace;
		}
		listView.setLayoutParams(params);
		setBookcaseBg(itemHeight, RowCount);
	}

	/**
	 * 设置书架的背景
	 * */
	private void setBookcaseBg(int itemHeight, int RowCount) {
		// Draws one shelf image per row, at least four. Each image's top margin is the item height
		// minus the shelf image height plus the vertical gap, which places one shelf under each
		// row.
		if (RowCount < 4) {
			RowCount = 4;
		}
		llBookcaseBg.removeAllViews();
		for (int i = 0; i < RowCount; i++) {
			ImageView iv = new ImageView(INSTANCE);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.shu_bj);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BitmapUtil
					.px2dip(INSTANCE, getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_bg_height)));
			params.setMargins(
					0,
					itemHeight
							- BitmapUtil.px2dip(INSTANCE,
									getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_bg_height))
							+ BitmapUtil.px2dip(INSTANCE,
									getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_vertical)), 0, 0);
			iv.setLayoutParams(params);
			llBookcaseBg.addView(iv);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			frameParams.setMargins(
					0,
					BitmapUtil.px2dip(INSTANCE,
							getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_bg_margintop)), 0, 0);
			llBookcaseBg.setLayoutParams(frameParams);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Blocked in edit mode and right after a book is opened. Downloaded, opened and borrowed
		// books go to the reader, and a downloaded book is first marked opened. Out-of-date books
		// only show a toast.
		if (!booksAdapter.isEdit() && allowOnItemClick) {
			ZbundBean zbundBean = null;
			if (zBundBeanSearchList != null && zBundBeanSearchList.size() > 0) {
				zbundBean = zBundBeanSearchList.get(position);
			} else if (zBundBeanList != null && zBundBeanList.size() > 0) {
				zbundBean = zBundBeanList.get(position);
			}
			if (zbundBean != null) {
				if (BookState.BundleOpened.getState().equals(zbundBean.getZDOWNLOADSTATE())
						|| BookState.BundleDownLoaded.getState().equals(zbundBean.getZDOWNLOADSTATE())
						|| BookState.BundleDownLoadBorrow.getState().equals(zbundBean.getZDOWNLOADSTATE())) {
					if (BookState.BundleDownLoaded.getState().equals(zbundBean.getZDOWNLOADSTATE())) {
						zbundBean.setZDOWNLOADSTATE(BookState.BundleOpened.getState());
						db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(zbundBean.getZS9ID()));
						db.save(zbundBean);
					}

					try {
						String bookName = null;
						if (zbundBean.getZS9ID().endsWith(".pdf.enc")) {
							bookName = zbundBean.getZS9ID().substring(0, zbundBean.getZS9ID().lastIndexOf(".enc"));
						} else if (zbundBean.getZS9ID().endsWith(".med.enc")) {
							bookName = zbundBean.getZS9ID().substring(0, zbundBean.getZS9ID().lastIndexOf(".med.enc"));
						}
						// A missing book folder stops the open with a toast instead of starting
						// the reader.
						File file = new File(new StringBuilder(String.valueOf(FileUtil.getSDPath(INSTANCE)))
								.append("/book/").append("bundles/").append(bookName).toString());
						if (!file.exists()) {
							Toast.makeText(INSTANCE, "这本书已经丢失或损坏，请重新安装", Toast.LENGTH_SHORT).show();
							return;
						}

						ImageView imageView = (ImageView) view.findViewById(R.id.text_item);
						String pngFile = UpZipFile.repng(INSTANCE, bookName, 1);
						Intent intent = new Intent(INSTANCE, SpaceImageDetailActivity.class);
						intent.putExtra("imagePath", pngFile);
						// The cover's on-screen position and size go to the reader so it can start
						// from the tapped cell.
						int[] location = new int[2];
						// 获取在整个屏幕内的绝对坐标(距离最左边和距离最上面的距离)
						imageView.getLocationOnScreen(location);
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);
						intent.putExtra("zbundbeanList", (Serializable) zBundBeanList);
						intent.putExtra("BUNDLEBEANITEM", zbundBean);
						intent.putExtra("width", imageView.getWidth());
						intent.putExtra("height", imageView.getHeight());

						startActivity(intent);
						INSTANCE.overridePendingTransition(0, 0);
						allowOnItemClick = false;
						try {
							db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(zbundBean.getZS9ID()));
							// The opened book is saved with ZSORTBY -1, after which
							// MyUpdateDbThread runs on threadPool1.
							zbundBean.setZSORTBY(-1);
							db.save(zbundBean);
						} catch (DbException e) {
							e.printStackTrace();
						}
						MyUpdateDbThread thread = new MyUpdateDbThread(INSTANCE);
						threadPool1.execute(thread);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (BookState.BundleBorrowOutOfDate.getState().equals(zbundBean.getZDOWNLOADSTATE())) {
					clickBorrowOutOfDateBook(zbundBean);
				} else if (BookState.BundleDownLoaded.getState().equals(zbundBean.getZDOWNLOADSTATE())) {
					zbundBean.setZDOWNLOADSTATE(BookState.BundleOpened.getState());
					db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(zbundBean.getZS9ID()));
					db.save(zbundBean);
					readBook(zbundBean, view);
				} else if (BookState.BundleOpened.getState().equals(zbundBean.getZDOWNLOADSTATE())) {
					readBook(zbundBean, view);
				}
			}
		}
	}

	private Dialog dialog;

	// 点击借阅到期的书籍
	private void clickBorrowOutOfDateBook(ZbundBean zbundBean) {
		// 直接显示toast
		Utils.toastS(INSTANCE, "这本书已经过期");
	}

	/**
	 * 打开书籍
	 */
	private void readBook(ZbundBean zbundBean, View view) {
		// Same steps as the open path in onItemClick, except the full shelf list is not passed to
		// the reader.
		try {
			String bookName = null;
			if (zbundBean.getZS9ID().endsWith(".pdf.enc")) {
				bookName = zbundBean.getZS9ID().substring(0, zbundBean.getZS9ID().lastIndexOf(".enc"));
			} else if (zbundBean.getZS9ID().endsWith(".med.enc")) {
				bookName = zbundBean.getZS9ID().substring(0, zbundBean.getZS9ID().lastIndexOf(".med.enc"));
			}
			File file = new File(new StringBuilder(String.valueOf(FileUtil.getSDPath(INSTANCE))).append("/book/")
					.append("bundles/").append(bookName).toString());
			if (!file.exists()) {
				Toast.makeText(INSTANCE, "这本书已经丢失或损坏，请重新安装", Toast.LENGTH_SHORT).show();
				return;
			}

			ImageView imageView = (ImageView) view.findViewById(R.id.text_item);
			String pngFile = UpZipFile.repng(INSTANCE, bookName, 1);
			Intent intent = new Intent(INSTANCE, SpaceImageDetailActivity.class);
			intent.putExtra("imagePath", pngFile);
			int[] location = new int[2];
			// 获取在整个屏幕内的绝对坐标(距离最左边和距离最上面的距离)
			imageView.getLocationOnScreen(location);
			intent.putExtra("locationX", location[0]);
			intent.putExtra("locationY", location[1]);
			intent.putExtra("BUNDLEBEANITEM", zbundBean);
			intent.putExtra("width", imageView.getWidth());
			intent.putExtra("height", imageView.getHeight());

			startActivity(intent);
			INSTANCE.overridePendingTransition(0, 0);
			allowOnItemClick = false;
			try {
				db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(zbundBean.getZS9ID()));
				zbundBean.setZSORTBY(-1);
				db.save(zbundBean);
			} catch (DbException e) {
				e.printStackTrace();
			}
			MyUpdateDbThread thread = new MyUpdateDbThread(INSTANCE);
			threadPool1.execute(thread);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测安装的书籍
	 */
	public void checkInstallBooks() {
		// Creates the install and bundles folders if needed, then lists files in the install
		// folder whose names match no shelf ZS9ID. If any remain, the install popup is shown above
		// the footer with the overlay faded in, and the names are listed one per line.
		try {
			String installDir = FileUtil.getSDPath(INSTANCE) + "/book/imed";
			File installDirFile = new File(installDir);
			if (installDirFile != null && !installDirFile.exists()) {
				installDirFile.mkdirs();
			}
			String bundleDir = FileUtil.getSDPath(INSTANCE) + "/book/bundles";
			File bundleDirFile = new File(bundleDir);
			if (bundleDirFile != null && !bundleDirFile.exists()) {
				bundleDirFile.mkdirs();
			}
			if (installDirFile.exists() && installDirFile.isDirectory()) {
				File[] files = installDirFile.listFiles();
				fileNames = new ArrayList<String>();
				if (files != null && files.length > 0) {
					for (File file : files) {
						if (file.exists() && file.isFile()) {
							boolean add = true;
							for (ZbundBean zbundBean : zBundBeanList) {
								if (zbundBean.getZS9ID() != null && zbundBean.getZS9ID().equals(file.getName())) {
									add = false;
								}
							}
							if (add) {
								fileNames.add(file.getName());
							}
						}
					}
					if (fileNames.size() > 0) {
						mInstallPopupWindow.showAtLocation((View) INSTANCE.findViewById(R.id.llFooter), Gravity.BOTTOM, 0, 0);
						isInstallShowing = true;
						ImageView ivFog = (ImageView) INSTANCE.findViewById(R.id.ivFog);
						ivFog.setVisibility(View.VISIBLE);
						AlphaAnimation anim = new AlphaAnimation(0.0f, 2.0f);
						anim.setDuration(500);
						anim.setFillAfter(true);
						ivFog.startAnimation(anim);
						String names = "";
						for (String name : fileNames) {
							names += name + "\n";
						}
						// Drops the trailing newline: names a and b give a, newline, b.
						names = names.substring(0, names.length() - 1);
						tvHint.setText(names);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initSearchGridView() {
		// Runs the search filter again with the current text after checkBooks reloads the shelf,
		// so results reflect the new list.
		String searchStr = etSearch.getText().toString();
		if (zBundBeanSearchList == null) {
			zBundBeanSearchList = new ArrayList<ZbundBean>();
		} else {
			zBundBeanSearchList.clear();
		}
		for (ZbundBean zbundBean : zBundBeanList) {
			if (zbundBean.getZTITLE() != null && zbundBean.getZTITLE().contains(searchStr)
					|| zbundBean.getZAUTHOR() != null && zbundBean.getZAUTHOR().contains(searchStr)
					|| zbundBean.getZPUBLISHER() != null && zbundBean.getZPUBLISHER().contains(searchStr)
					|| zbundBean.getZS9_VERSION() != null && zbundBean.getZS9_VERSION().contains(searchStr)) {
				zBundBeanSearchList.add(zbundBean);
			}
		}
		booksAdapter = new DragAdapter(INSTANCE, zBundBeanSearchList);
		bookGridView.setAdapter(booksAdapter);
		int itemWidth = (AppContext.contentWidth - BitmapUtil.px2dip(INSTANCE,
				getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_horizontal) * (ROW_NUM + 2))) / ROW_NUM;
		int itemHeight = itemWidth * 156 / 113
				+ BitmapUtil.px2dip(INSTANCE, getResources()
						.getDimensionPixelOffset(R.dimen.xml_bookcase_download_state_margin));
		setListViewHeightBasedOnChildren(bookGridView, itemHeight);
		bookGridView.setOnItemClickListener(this);
	}

	/**
	 * 设置是否是编辑模式
	 */
	public void setEdit(boolean b) {
		// Does nothing before the first adapter exists. mCallback must already be set by onAttach,
		// because every call reports the new state to the host.
		if (booksAdapter != null) {
			booksAdapter.setEdit(b);
			notifyDataSetChanged();
			if (booksAdapter.isEdit()) {// 编辑模式
				mCallback.onEditClick(OnBookcaseFragmentClickListener.STATE_FINISH);
			} else {
				mCallback.onEditClick(OnBookcaseFragmentClickListener.STATE_EDIT);
			}
		}

	}

	/**
	 * 设置更新的弹窗是否被显示
	 */
	public void setUpdateState(boolean b) {
		// While set, closing the install popup leaves the overlay visible.
		isUpdateShowing = b;
	}

	/**
	 * 安装弹窗是否显示
	 */
	public boolean getInstallState() {
		return isInstallShowing;
	}

	/**
	 * 是否处于编辑的状态
	 */
	public boolean isEdit() {
		// Needs an adapter, so it must not be called before the first grid is built.
		return booksAdapter.isEdit();
	}

	private void notifyDataSetChanged() {
		// Also recomputes the grid height, because adding or removing a book can change the row
		// count.
		booksAdapter.notifyDataSetChanged();
		int itemWidth = (AppContext.contentWidth - BitmapUtil.px2dip(INSTANCE,
				getResources().getDimensionPixelOffset(R.dimen.xml_bookcase_horizontal) * (ROW_NUM + 2))) / ROW_NUM;
		int itemHeight = itemWidth * 156 / 113
				+ BitmapUtil.px2dip(INSTANCE, getResources()
						.getDimensionPixelOffset(R.dimen.xml_bookcase_download_state_margin));
		setListViewHeightBasedOnChildren(bookGridView, itemHeight);
	}

	@Override
	public void onAttach(Activity activity) {
		// Runs before super so that a host without the listener interface fails at once with a
		// message naming the activity.
		initCallback(activity);
		super.onAttach(activity);
	}

	private void initCallback(Activity activity) {
		try {
			mCallback = (OnBookcaseFragmentClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onDestroy() {
		// Stops only the last install task. The receivers and the service binding belong to this
		// fragment and are released here; the started service itself is not stopped.
		if (thread != null) {
			thread.stopUnZip();
		}
		if (delReceiver != null) {
			INSTANCE.unregisterReceiver(delReceiver);
		}
		if (startDownloadReceiver != null) {
			INSTANCE.unregisterReceiver(startDownloadReceiver);
		}
		if (stopDownloadReceiver != null) {
			INSTANCE.unregisterReceiver(stopDownloadReceiver);
		}
		if (conn != null) {
			INSTANCE.unbindService(conn);
		}

		super.onDestroy();
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to the given path.
	 */
	public void saveBitmap(Bitmap mBitmap, String bitmapPath) {
		File f = new File(bitmapPath);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把图片加载器磁盘缓存中的封面复制到/pic/pdf目录下
	 * 
	 * @param zbundBean
	 *            要保存封面的书籍
	 */
	@SuppressWarnings("resource")
	private void saveImage(ZbundBean zbundBean) {
		// Copies the cached big cover for a book into the pic/pdf folder, named by the MD5 of its
		// cover URL, where deleteBook later removes it. Any old copy is deleted and an empty file
		// created first, and the copy runs only if the image loader's disk cache has the file.
		String imageUrl = "http://service.ebook.example/EBook/" + zbundBean.getCoverurlbig();
		ImageLoader imageLoader = ImageLoader.getInstance();

		InputStream inStream = null;
		FileOutputStream fos = null;
		int byteread = 0;
		try {
			File file = imageLoader.getDiscCache().get(imageUrl);

			File pdfSdcardCache = new File(FileUtil.getSDPath(INSTANCE) + "/pic/pdf");
			if (!pdfSdcardCache.exists()) {
				pdfSdcardCache.mkdirs();
			}
			String path = FileUtil.getSDPath(INSTANCE) + "/pic/pdf/" + Md5Utils.encode(zbundBean.getCoverurlbig());
			File pdfimage = new File(path);

			if (pdfimage.exists()) {
				FileUtil.delete(pdfimage);
			}
			pdfimage.createNewFile();

			if (file.exists()) {
				inStream = new FileInputStream(file.getPath());
				fos = new FileOutputStream(path);
				// Copies in 1024-byte chunks until read returns -1.
				byte[] buffer = new byte[1024];
				while ((byteread = inStream.read(buffer)) != -1) {
					fos.write(buffer, 0, byteread);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inStream.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Asks for confirmation before deleting. The title comes from the full list at the sent
	 * position, and the dialog's dismiss listener lets the next request show a new dialog.
	 */
	class DelReceiver extends BroadcastReceiver {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, final Intent intent) {
			final int position = intent.getIntExtra("position", -1);
			ZbundBean zbundBean = null;
			if (position != -1) {
				zbundBean = zBundBeanList.get(position);
			}
			if (zbundBean != null && !isDelDialogShowing) {
				AlertDialog.Builder delDialog = new AlertDialog.Builder(INSTANCE).setTitle("提示")
						.setMessage("确定删除《" + zbundBean.getZTITLE() + "》吗？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteBook(intent);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				delDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDelDialogShowing = false;
					}
				});
				delDialog.show();
				isDelDialogShowing = true;
			}
		}
	}

	/**
	 * Saves the cover, then marks a matching shelf entry downloading and updates its cell. A bean
	 * not on the shelf is appended and saved. The task is queued only if the service does not
	 * already hold it.
	 */
	class StartDownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ZbundBean zbundBean = (ZbundBean) intent.getSerializableExtra("ZBUNDBEAN");
			saveImage(zbundBean);
			boolean has = false;
			Iterator<ZbundBean> iterator = zBundBeanList.iterator();
			int position = 0;
			while (iterator.hasNext()) {
				ZbundBean bean = iterator.next();
				if (bean.getZS9ID().equals(zbundBean.getZS9ID())) {
					db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(bean.getZS9ID()));
					bean.setZDOWNLOADSTATE(BookState.BundleDownLoading.getState());
					db.save(bean);
					has = true;
					ImageView loadbutton = (ImageView) bookGridView.findViewWithTag("" + position + "loadbutton");
					TextView tvState = (TextView) bookGridView.findViewWithTag("" + position + "tvState");
					if (loadbutton != null) {
						loadbutton.setImageDrawable(getResources().getDrawable(R.drawable.load_stop));
					}
					if (tvState != null) {
						tvState.setText("下载中");
					}
				}
				position++;
			}
			if (!has) {
				zBundBeanList.add(zbundBean);
				db.save(zbundBean);
				notifyDataSetChanged();
			}
			if (downloadService != null && !downloadService.contains(zbundBean)) {
				downloadService.addDownloadTask(zbundBean);
			}
		}
	}

	/**
	 * Marks the matching entry stopped ("3") and shows the start button, then asks the service to
	 * stop that download.
	 */
	class StopDownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ZbundBean bean = (ZbundBean) intent.getSerializableExtra("ZBUNDBEAN");
			Iterator<ZbundBean> iterator = zBundBeanList.iterator();
			int position = 0;
			while (iterator.hasNext()) {
				ZbundBean zbundBean = iterator.next();
				if (zbundBean.getZS9ID().equals(bean.getZS9ID())) {
					db.deleteByWhere(ZbundBean.class, "ZS9ID=" + sqlString(zbundBean.getZS9ID()));
					zbundBean.setZDOWNLOADSTATE(BookState.BundleDownLoadStoped.getState());
					db.save(zbundBean);
					ImageView loadbutton = (ImageView) bookGridView.findViewWithTag("" + position + "loadbutton");
					TextView tvState = (TextView) bookGridView.findViewWithTag("" + position + "tvState");
					if (loadbutton != null) {
						loadbutton.setImageDrawable(getResources().getDrawable(R.drawable.load_start));
					}
					if (tvState != null) {
						tvState.setText("已暂停");
					}
				}
				position++;
			}
			if (downloadService != null) {
				downloadService.stopDownload(bean);
			}
		}
	}

	/**
	 * Starts an upgrade for the bean sent under the book extra.
	 */
	class BookUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ZbundBean bean = (ZbundBean) intent.getSerializableExtra("book");
			Toast.makeText(INSTANCE, "升级", Toast.LENGTH_SHORT).show();
			if (bean != null) {
				startUpdate(bean);
			}
		}
	}

	/**
	 * Starts the out-of-date sync with this user's uuid; outDateListener applies the result.
	 */
	public void getOutDate() {
		SyncTaskInfo outDateSyncTaskInfo = new SyncTaskInfo(null);
		OutDateSyncTaskBean outDateSyncTaskBean = new OutDateSyncTaskBean();
		outDateSyncTaskBean.setUuid(uuid);
		outDateSyncTaskBean.setType(type);
		outDateSyncTaskBean.setPlatform(platform);
		outDateSyncTaskInfo.setData(outDateSyncTaskBean);

		outDateSyncTask = new OutDateSyncTask(INSTANCE, outDateListener);
		outDateSyncTask.execute(outDateSyncTaskInfo);
	}

	/**
	 * Ensures the update folder exists, then changes the passed bean itself: its id becomes id,
	 * underscore, first upgrade version and .med.enc, so X with version 2 becomes X_2.med.enc. It
	 * is marked as a textbook and as updating, and then handed to the service. The progress
	 * callbacks cut at the underscore to find the shelf entry.
	 */
	public void startUpdate(ZbundBean zbundBean) {
		try {
			String updateDirPath = FileUtil.getSDPath(INSTANCE) + "/book/update/";
			File updateDir = new File(updateDirPath);
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		zbundBean.setZS9ID(zbundBean.getZS9ID() + "_" + ((BookUpgrade) zbundBean.getBookUpgrades().get(0)).getUpversion()
				+ ".med.enc");
		zbundBean.setIstextbook("true");
		zbundBean.setUpdating(true);// 设置是升级状态
		if (downloadService != null) {
			downloadService.addDownloadTask(zbundBean);
		}
	}

	/**
	 * Public because threadPool1 is a public static field of this type; both hooks only call the
	 * base class.
	 */
	public class MyThreadPoolExecutor1 extends ThreadPoolExecutor {
		public MyThreadPoolExecutor1(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
		}

		@Override
		protected void beforeExecute(Thread t, Runnable r) {
			super.beforeExecute(t, r);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
		}
	}

	private class MyThreadPoolExecutor2 extends ThreadPoolExecutor {

		public MyThreadPoolExecutor2(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);

		}

		@Override
		protected void beforeExecute(Thread t, Runnable r) {
			super.beforeExecute(t, r);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
		}
	}

	/**
	 * String codes saved in ZDOWNLOADSTATE and downStatus and always compared with equals on
	 * getState(): "0" downloaded, "1" opened, "2" downloading, "3" stopped, "4" borrowed, "5"
	 * updating, "6" borrow expired. Changing a code would leave rows already stored with the old
	 * value unmatched.
	 */
	public enum BookState {
		BundleDownLoaded("0"), BundleOpened("1"), BundleDownLoading("2"), BundleDownLoadStoped("3"), BundleDownLoadBorrow(
				"4"), BundleUpdating("5"),BundleBorrowOutOfDate("6");

		private BookState(String state) {
			this.state = state;

		}

		private String state;

		public String getState() {
			return state;
		}
	}
}
