/*
 * Lets a signed-in user redeem an activation code, protected by a captcha image. onCreate reads
 * the token of the first stored User and fetches a captcha; the button sends the code, the typed
 * captcha and that token through ActivateSyncTask. Both async listeners read the server bean the
 * same way: a null verify flag means the answer can be used, "false" sends the user back to login
 * through exit(), and anything else shows a generic failure toast. After each activation attempt,
 * whether it ends or is cancelled, a new captcha is requested and the progress dialog is closed.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.ActivateBean;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.YanZhengMaBean;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.sync.ActivateSyncTask;
import com.synorix.nationalmedicalPhone.sync.ActivateSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.GetYanZhengMaSyncTask;
import com.synorix.nationalmedicalPhone.sync.GetYanZhengMaSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.InputTools;
import com.synorix.nationalmedicalPhone.utils.Toaster;
import com.synorix.nationalmedicalPhone.utils.Umeng;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

/**
 * 激活登录界面
 */
public class ActivateActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Database handle, set in onCreate, used to read the stored User and to rewrite it in exit().
	 */
	private FinalDb aFinalDb;
	private ActivateSyncTask activateSyncTask;
	private ProgressDialog progressDialog;
	/**
	 * Set just before the activation task runs and cleared when it ends, when it is cancelled or
	 * when the progress dialog is cancelled; while true, activate() does nothing.
	 */
	private boolean isActivating;
	
	private ImageView ivBack;
	private EditText etInputJiHuoMa;
	private EditText etInputYanZhengMa;
	private ImageView ivYanZhengMa;
	private TextView btnJiHuo;
	private ImageView tvChange;
	
	/**
	 * Set in onCreate and used as the Context by the listeners and toasts.
	 */
	private ActivateActivity INSTANCE;
	/**
	 * Stays null when no User is stored; it is sent as the uuid of both the captcha and the
	 * activation request.
	 */
	private String token;
	
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference();
	
	private GetYanZhengMaSyncTask getYanZhengMaSyncTask;
	ISyncListener getYanZhengMaListener = new ISyncListener() {
		@Override
		public void onSyncProgress(int syncType, int objectCount,
				int currentObjectNumber) {
		}
		@Override
		public void onSyncEnd(SyncTaskBackInfo backInfo) {

			// compareAndSet clears the shared slot only if it still holds this captcha task.
			mSyncThread.compareAndSet(getYanZhengMaSyncTask, null);
			if (backInfo.getResult() == null) {
				YanZhengMaBean bean = (YanZhengMaBean) backInfo.getData();
				// A null verify flag means the request was accepted; the result is passed to
				// ImageLoader as the image to show in the captcha view.
				if (bean != null && bean.isVerify() == null) {
					if (bean.getResult() != null) {
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(bean.getResult(),
								ivYanZhengMa);
					}
				} else if (bean != null && "false".equals(bean.isVerify())) {
					if (bean.getError() != null){
						Toaster.toast(INSTANCE, bean.getError(), Toast.LENGTH_SHORT);
					}
					exit();
				} else {
					Toaster.toast(INSTANCE, "验证码获取失败", Toast.LENGTH_SHORT);
				}
			} else if (backInfo.getResult() instanceof com.synorix.nationalmedicalPhone.exception.AppException) {
				((AppException) backInfo.getResult()).makeToast(INSTANCE);
			}

		}
		@Override
		public void onSyncCancelled() {
			mSyncThread.compareAndSet(getYanZhengMaSyncTask, null);
		}
	};

	private AlertDialog.Builder activeAlert;
	
	ISyncListener activateListener = new ISyncListener() {
		@Override
		public void onSyncProgress(int syncType, int objectCount,
				int currentObjectNumber) {
			
		}
		@Override
		public void onSyncEnd(SyncTaskBackInfo backInfo) {

			mSyncThread.compareAndSet(activateSyncTask, null);
			if (backInfo.getResult() == null) {
				ActivateBean bean = (ActivateBean) backInfo.getData();
				if (bean != null && bean.isVerify() == null) {
					// Only a result of exactly "true" counts as success. "false" shows the
					// server's error text, and any other value, null included, shows the generic
					// "激活失败".
					if (!"true".equals(bean.getResult())) {
						if ("false".equals(bean.getResult())) {
							Toaster.toast(INSTANCE, bean.getError(), Toast.LENGTH_SHORT);
						} else {
							Toaster.toast(INSTANCE, "激活失败", Toast.LENGTH_SHORT);
						}
					} else {
						InputTools.keyBoard(etInputYanZhengMa, 0);
						showActiveDialog();
					}
				} else if (bean != null && "false".equals(bean.isVerify())) {
					if (bean.getError() != null){
						Toaster.toast(INSTANCE, bean.getError(), Toast.LENGTH_SHORT);
					}
					exit();
				} else {
					Toaster.toast(INSTANCE, "激活失败", Toast.LENGTH_SHORT);
				}
			} else if (backInfo.getResult() instanceof com.synorix.nationalmedicalPhone.exception.AppException) {
				((AppException) backInfo.getResult()).makeToast(INSTANCE);
			}
			// Runs after every branch above, including the AppException case, so a failed request
			// still unlocks the button and closes the dialog.
			isActivating = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// A new captcha is fetched after every attempt, so the next try shows a fresh image.
			getYanZhengMa();
		}
		@Override
		public void onSyncCancelled() {
			mSyncThread.compareAndSet(activateSyncTask, null);
			isActivating = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			getYanZhengMa();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		INSTANCE = this;

		aFinalDb = FinalUtil.getFinalDb(INSTANCE);
		// Only the first row is used; with no rows the token stays null.
		List<User> users = aFinalDb.findAll(User.class);
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			token = user.getToken();
		}

		initViews();
		getYanZhengMa();
	}

	private void initViews() {
		progressDialog = new ProgressDialog(INSTANCE);
		// Cancelling the dialog, for example with the back key, runs the listener below, which
		// clears the flag and cancels a task that is still running.
		progressDialog.setCancelable(true);
		progressDialog
				.setOnCancelListener(new ProgressDialog.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isActivating = false;
						if (activateSyncTask != null
								&& !activateSyncTask.isCancelled()) {
							activateSyncTask.cancel(true);
						}
					}
				});

		etInputJiHuoMa = (EditText) findViewById(R.id.etInputJiHuoMa);
		etInputYanZhengMa = (EditText) findViewById(R.id.etInputYanZhengMa);
		ivYanZhengMa = (ImageView) findViewById(R.id.ivYanZhengMa);
		tvChange = (ImageView) findViewById(R.id.tvChange);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		btnJiHuo = (TextView) findViewById(R.id.btnJiHuo);

		tvChange.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		btnJiHuo.setOnClickListener(this);
	}

	/**
	 * Builds a new task on each call because an AsyncTask instance can run only once; the field
	 * keeps only the newest task.
	 */
	private void getYanZhengMa() {

		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		GetYanZhengMaSyncTaskBean data = new GetYanZhengMaSyncTaskBean();
		data.setUuid(token);
		syncTaskInfo.setData(data);

		getYanZhengMaSyncTask = new GetYanZhengMaSyncTask(INSTANCE, getYanZhengMaListener);
		getYanZhengMaSyncTask.execute(syncTaskInfo);
	}

	/**
	 * Replaces the first stored User with a new one that has only the account name, which drops
	 * the token but keeps the account name. Then it stops DownloadService, broadcasts the exit
	 * action and opens LoginActivity. This activity is not finished here.
	 */
	private void exit() {
		List<User> users = aFinalDb.findAll(User.class);
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			String username = user.getAccount();
			User newUser = new User();
			newUser.setAccount(username);
			aFinalDb.delete(user);
			aFinalDb.save(newUser);
		}
		Intent intent = new Intent(INSTANCE, DownloadService.class);
		INSTANCE.stopService(intent);
		// The broadcast action is the package name followed by ".ExitListenerReceiver".
		intent = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
		INSTANCE.sendBroadcast(intent);

		intent = new Intent(INSTANCE, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvChange:
			getYanZhengMa();
			break;
		case R.id.btnJiHuo:
			String jiHuoMa = etInputJiHuoMa.getText().toString();
			String yanZhengMa = etInputYanZhengMa.getText().toString();
			// The activation code is checked before the captcha, so when both are empty only
			// "请输入激活码" is shown.
			if (jiHuoMa != null && !jiHuoMa.equals("")) {
				if (yanZhengMa != null && !yanZhengMa.equals("")) {
					activate(jiHuoMa, yanZhengMa);
				} else {
					Toaster.toast(INSTANCE, "请输入验证码", Toast.LENGTH_SHORT);
				}
			} else {
				Toaster.toast(INSTANCE, "请输入激活码", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	private void activate(String activateCode, String yanZhengMa) {
		// Repeated taps while a request is running are dropped, so only one activation task runs
		// at a time.
		if (!isActivating) {
			//统计激活码使用次数
			Umeng.activationCodeUse(INSTANCE, activateCode);
			progressDialog.setMessage("正在激活...");
			progressDialog.show();
			SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
			ActivateSyncTaskBean data = new ActivateSyncTaskBean();
			data.setCode(activateCode);
			data.setCaptcha(yanZhengMa);
			data.setUuid(token);
			syncTaskInfo.setData(data);

			activateSyncTask = new ActivateSyncTask(INSTANCE, activateListener);
			// The flag is set before execute so that a second tap can't start another task.
			isActivating = true;
			activateSyncTask.execute(syncTaskInfo);
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog before destruction keeps it from staying attached to a destroyed
		// window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void showActiveDialog(){
		// The builder is created once and reused, so a second success calls show() on the same
		// builder again.
		if (activeAlert == null){
			activeAlert = new AlertDialog.Builder(this).setTitle("提示").setMessage("您的账号已激活，赶快到云书架上看看吧！").setPositiveButton("马上去", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(ActivateActivity.this,MainActivity.class);
					// Opens MainActivity with the boolean extra "active" set to true, then
					// finishes this screen.
					intent.putExtra("active", true);
					startActivity(intent);
					finish();
				}
			}).setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// -1 is the value of Activity.RESULT_OK, returned to the caller when the user
					// chooses to look later.
					setResult(-1);
					finish();
				}
			});
		
			// The dialog can't be cancelled, so the user must pick one of the two buttons, and
			// each of them finishes the activity.
			activeAlert.setCancelable(false);
		}
		activeAlert.show();
	}
}
