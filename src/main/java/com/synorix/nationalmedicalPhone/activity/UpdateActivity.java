/*
 * Shows the about/update screen: the installed version, links to the service agreement and the
 * website, and a manual update check. Tapping check reads the first stored User's token and runs
 * an UpdateSyncTask, whose listener compares the server's version code with the installed one.
 * When it is newer, a bottom popup over a fading fog image offers the update. Install posts a
 * start notification, then starts and binds UpdateService to download the APK to the "apk" folder
 * on the SD path. A forced update ("1"), or a null update, makes any popup dismissal shut the
 * whole app down through exit().
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.app.AppManager;
import com.synorix.nationalmedicalPhone.bean.Update;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.service.UpdateService;
import com.synorix.nationalmedicalPhone.service.UpdateService.UpdateBinder;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.sync.UpdateSyncTask;
import com.synorix.nationalmedicalPhone.sync.UpdateSyncTaskBean;
import com.synorix.nationalmedicalPhone.utils.AndroidUtil;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.ServiceUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

public class UpdateActivity extends BaseActivity {

	private LinearLayout layout;
	private TextView updateBack;
	private TextView updateVersion;

	private RelativeLayout servicelayout;
	private RelativeLayout weblayout;
	private RelativeLayout checklayout;

	private UpdateService updateService;
	/**
	 * Built once in initPops before any check runs; its dismiss listener decides whether the app
	 * exits, so every close path (install, cancel, back key) ends there.
	 */
	private PopupWindow mUpdatePopupWindow; // 是否更新的弹出界面的弹出框
	private UpdateActivity INSTANCE;
	/**
	 * Null until the first successful check; the popup handlers read it, and a null value makes
	 * dismissal exit the app.
	 */
	private Update update; // 检测更新返回的bean
	/**
	 * Set by checkUpdate and reused by onSyncEnd, so a check must have run before the
	 * rejected-token branch touches it.
	 */
	private FinalDb db;

	/** 弹窗视图 */
	private TextView tvHint;
	private TextView tvCancil;
	private ImageView ivLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		INSTANCE = UpdateActivity.this;
		// initPops runs before initView; only the check button can show the popup, and that
		// happens after both have run.
		initPops();
		initView();
	}

	private void initView() {
		updateBack = (TextView) findViewById(R.id.update_back);
		layout = (LinearLayout) findViewById(R.id.update_back_layout);

		updateVersion = (TextView) findViewById(R.id.updateversion);

		servicelayout = (RelativeLayout) findViewById(R.id.udpate_service_layout);
		weblayout = (RelativeLayout) findViewById(R.id.udpate_web_layout);
		checklayout = (RelativeLayout) findViewById(R.id.udpate_check_layout);
		String version = AndroidUtil.getAppVersionName(this);
		updateVersion.setText("版本:" + version);
		servicelayout.setOnClickListener(this);
		weblayout.setOnClickListener(this);
		checklayout.setOnClickListener(this);
		layout.setOnClickListener(this);
	}

	/**
	 * 弹出框的初始化
	 */
	private void initPops() {
		View popupWindow = LayoutInflater.from(INSTANCE).inflate(R.layout.popup_window_update, null);

		tvHint = (TextView) popupWindow.findViewById(R.id.tvHint);
		TextView tvInstall = (TextView) popupWindow.findViewById(R.id.tvInstall);
		tvCancil = (TextView) popupWindow.findViewById(R.id.tvCancil);
		ivLine = (ImageView) popupWindow.findViewById(R.id.ivLine);

		tvInstall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// On a forced update the popup stays up, showing progress text, and the button is
				// disabled against a second download. Otherwise the popup is dismissed first, and
				// its listener then leaves the app running.
				if (update != null && ("1").equals(update.getForceUpdate())) {
					tvInstall.setText("正在更新 ");
					tvInstall.setClickable(false);
				} else {
					// 如果升级可以取消,则不退出程序
					if (mUpdatePopupWindow != null && mUpdatePopupWindow.isShowing()) {
						mUpdatePopupWindow.dismiss();
					}
				}
				try {
					/* SD卡应用程序下载路径 */
					String downloadDir = FileUtil.getSDPath(INSTANCE) + "/apk";
					File downloadDirFile = new File(downloadDir);
					if (downloadDirFile != null && !downloadDirFile.exists()) {
						downloadDirFile.mkdirs();
					}
					// The notification is posted before the service binds, so its "0%" entry
					// exists when the download starts.
					setUpNotification();

					// The target name joins the folder, a fixed prefix and the server version,
					// e.g. version "2.1" gives "..._v2.1.apk". Any exception here, including a
					// null update, is only printed, and no download starts.
					bindUpdateService(update.getAddress(), downloadDirFile + "/国家医学电子书包_v" + update.getVersion() + ".apk");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		tvCancil.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUpdatePopupWindow != null && mUpdatePopupWindow.isShowing()) {
					mUpdatePopupWindow.dismiss();
				}
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setFocusableInTouchMode(true);

		popupWindow.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back closes the popup but returns false, so the key event is still passed on.
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (mUpdatePopupWindow != null && mUpdatePopupWindow.isShowing()) {
						mUpdatePopupWindow.dismiss();
					}
				default:
					break;
				}
				return false;
			}
		});

		// The popup is created non-focusable and then made focusable, so it receives the back key
		// handled above.
		mUpdatePopupWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		mUpdatePopupWindow.setAnimationStyle(R.style.AnimationTranslation);
		mUpdatePopupWindow.setOutsideTouchable(false);
		mUpdatePopupWindow.setFocusable(true);
		mUpdatePopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				ImageView ivFog = (ImageView) INSTANCE.findViewById(R.id.ivFog);
				// Reverses the fade-in started when the popup was shown; setFillAfter keeps the
				// fog in its faded state.
				AlphaAnimation anim = new AlphaAnimation(2.0f, 0.0f);
				anim.setDuration(500);
				anim.setFillAfter(true);
				ivFog.startAnimation(anim);
				// 判断是否强制更新
				if (update == null || ("1").equals(update.getForceUpdate())) {
					exit();
				}
			}
		});

	}

	// 退出程序
	private void exit() {
		// The action string is the package name plus ".ExitListenerReceiver", so only receivers
		// registered for that exact action react.
		Intent intent = new Intent(getPackageName() + ".ExitListenerReceiver");
		sendBroadcast(intent);// 用intent启动一个BroadcastReceiver。

		Intent downloadService = new Intent(UpdateActivity.this, DownloadService.class);
		stopService(downloadService);

		// All activities tracked by AppManager are finished, then this one as well.
		AppManager.getAppManager().finishAllActivity();
		this.finish();
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.update_back_layout:
			this.finish();
			break;
		case R.id.udpate_service_layout:
			Uri uriuser = Uri.parse("http://www.medbook.example/xieyi.html");
			Intent ituser = new Intent(Intent.ACTION_VIEW, uriuser);
			startActivity(ituser);
			break;
		case R.id.udpate_web_layout:
			Uri uri = Uri.parse("http://www.medbook.example");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case R.id.udpate_check_layout:
			checkUpdate();
			break;
		default:
			break;
		}

	}

	/**
	 * 检测更新
	 */
	private void checkUpdate() {
		// Only the first stored User is used; with no users saved, no request is sent and nothing
		// is shown.
		db = FinalUtil.getFinalDb(INSTANCE);
		List<User> users = db.findAll(User.class);

		if (users != null && users.size() > 0) {
			User user = users.get(0);
			String uuid = user.getToken();
			String versionName = AndroidUtil.getAppVersionName(UpdateActivity.this);
			// The request carries the installed version name and the user's token as its uuid.
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			UpdateSyncTaskBean updateSyncTaskBean = new UpdateSyncTaskBean();
			updateSyncTaskBean.setVersion(versionName);
			updateSyncTaskBean.setUuid(uuid);

			syncTaskInfo.setData(updateSyncTaskBean);
			updateSyncTask = new UpdateSyncTask(getApplicationContext(), updateListener);
			updateSyncTask.execute(syncTaskInfo);
		}
	}

	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

	private UpdateSyncTask updateSyncTask;

	ISyncListener updateListener = new ISyncListener() {

		@Override
		public void onSyncEnd(SyncTaskBackInfo syncTaskBackInfo) {
			// Clears the shared reference only if it still holds this task, so a newer task stored
			// there is not wiped.
			mSyncThread.compareAndSet(updateSyncTask, null);
			// 是否有错误
			if (syncTaskBackInfo.getResult() == null) {
				update = (Update) syncTaskBackInfo.getData();

				// A null isVerify means the token was accepted and the version check proceeds.
				if (update != null && update.isVerify() == null) {
					int versionCode = AndroidUtil.getAppVersionCode(UpdateActivity.this);
					String codeStr = update.getVersionCode();
					// The server code is compared as an integer: "12" against installed 11 shows
					// the popup, "11" or an empty string shows the up-to-date toast, and a
					// non-numeric code is only printed.
					if (codeStr.length() > 0) {

						try {
							int code = Integer.parseInt(codeStr);
							if (code > versionCode) {

								if (update != null) {
									// 弹出提示
									mUpdatePopupWindow.showAtLocation((View) INSTANCE.findViewById(R.id.llContent), Gravity.BOTTOM, 0, 0);
									ImageView ivFog = (ImageView) INSTANCE.findViewById(R.id.ivFog);
									ivFog.setVisibility(View.VISIBLE);
									AlphaAnimation anim = new AlphaAnimation(0.0f, 2.0f);
									anim.setDuration(500);
									anim.setFillAfter(true);
									ivFog.startAnimation(anim);
									tvHint.setText(update.getContent());

									// 判断是否强制更新
									if (("0").equals(update.getForceUpdate())) {
										tvCancil.setVisibility(View.VISIBLE);
										ivLine.setVisibility(View.VISIBLE);
									} else if (("1").equals(update.getForceUpdate())) {
										tvCancil.setVisibility(View.GONE);
										ivLine.setVisibility(View.GONE);
									}

								}

							} else {

								showToast(getString(R.string.update_check));

							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else {

						showToast(getString(R.string.update_check));
					}
				} else if (update != null && ("false").equals(update.isVerify())) {
					if (update.getError() != null) {
						showErrorToast(update.getError());
					}

					List<User> users = db.findAll(User.class);
					if (users != null && users.size() > 0) {
						User user = users.get(0);
						String username = user.getAccount();
						User newUser = new User();
						newUser.setAccount(username);
						// The old row is deleted and a new bare one saved, so the token and other
						// fields do not carry over.
						db.delete(user);
						db.save(newUser);
					}

					Intent downloadService = new Intent(INSTANCE, DownloadService.class);
					INSTANCE.stopService(downloadService);

					Intent intent = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
					INSTANCE.sendBroadcast(intent);// 用intent启动一个BroadcastReceiver。
					Intent loginIntent = new Intent(INSTANCE, LoginActivity.class);
					startActivity(loginIntent);
				}
			} else if (syncTaskBackInfo.getResult() instanceof AppException) {
				((AppException) syncTaskBackInfo.getResult()).makeToast(UpdateActivity.this);
			}

		}

		@Override
		public void onSyncProgress(int step, int progress, int totalCount) {

		}

		@Override
		public void onSyncCancelled() {
			mSyncThread.compareAndSet(updateSyncTask, null);
		}
	};

	private void showErrorToast(String error) {
		Toaster.toast(INSTANCE, error, Toast.LENGTH_SHORT);

	}

	private void bindUpdateService(final String url, final String target) {
		Intent service = new Intent(this, UpdateService.class);

		ServiceConnection conn = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				UpdateBinder updateBinder = (UpdateBinder) service;
				updateService = updateBinder.getService();
				updateService.startDownload(url, target);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}
		};
		// A running UpdateService is stopped and started again, so the binding below reaches a
		// newly started instance.
		if (ServiceUtil.isServiceRunning(this, UpdateService.class.getName())) {
			stopService(service);
			startService(service);
		} else {
			startService(service);
		}

		// Flag 0 does not create the service, so the startService call above must come first;
		// startDownload runs only once the connection arrives.
		bindService(service, conn, 0);
	}

	private NotificationManager mNotificationManager;

	private void setUpNotification() {
		// A fixed id 1, so a later notify with the same id replaces this entry.
		int NOTIFICATION_ID = 1;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setTicker("开始下载");
		mBuilder.setSmallIcon(R.drawable.small_icon);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.large_icon));
		mBuilder.setContentTitle("国家医学电子书包.apk");
		mBuilder.setContentText("0%");
		mBuilder.setAutoCancel(true);
		// Tapping the entry opens MainActivity in a new task and clears the entry through
		// auto-cancel.
		Intent notifyIntent = new Intent(this, MainActivity.class);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pIntent);
		mBuilder.setOngoing(false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.getNotification());

	}

	private void showToast(String string) {
		Toaster.toast(this, string, Toast.LENGTH_SHORT);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back always finishes this screen and reports the key as handled; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
