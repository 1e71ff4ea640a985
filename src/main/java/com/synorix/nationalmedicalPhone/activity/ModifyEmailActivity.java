/*
 * Lets the user change their email address. The input must pass a non-empty check and
 * AndroidUtil.isEmail before it is sent, together with the stored user's token, through
 * ModifyUserInfoEmailSyncTack. The reply goes to modifyemailListener. On success it rewrites the
 * stored user with the new email and returns RESULT_OK. A status of "false" only shows the
 * server's message. A rejected session clears the stored user down to its account and opens the
 * login screen.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.ModifyUserInfoBean;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.ModifyUserInfoEmailSyncTack;
import com.synorix.nationalmedicalPhone.sync.ModifyUserInfoSyncTackBean;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.AndroidUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

/**
 * 修改邮箱界面
 *
 */
public class ModifyEmailActivity extends BaseActivity {

	/**
	 * Static and shared by every instance; the listener only clears it while it still holds the
	 * current task.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	private ImageView ivBack;
	private TextView emailSave;
	private EditText emailEdit;
	private ModifyEmailActivity INSTANCE;
	private FinalDb AFinalDb;// AFinalDb数据库
	/**
	 * Read once in onCreate; a successful reply updates the first entry and writes it back.
	 */
	List<User> users;
	private String email;
	private String uuid;
	private ModifyUserInfoEmailSyncTack modifyUserInfoEmailSyncTack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_email);
		INSTANCE = this;
		AFinalDb = FinalUtil.getFinalDb(INSTANCE);
		users = AFinalDb.findAll(User.class);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		emailSave = (TextView) findViewById(R.id.saveemail);
		emailEdit = (EditText) findViewById(R.id.newemail);
		// 监听
		ivBack.setOnClickListener(this);
		emailSave.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.saveemail:
			email = emailEdit.getText().toString();
			// Empty input is rejected before the format check, and each case has its own toast.
			if (email.length() < 1) {
				Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!AndroidUtil.isEmail(email)) {
				Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
				return;
			}
			// With no stored user nothing is sent and no message is shown.
			if (users != null && users.size() > 0) {
				User user = users.get(0);
				// The stored token is sent as the request's uuid.
				String uuid = user.getToken();
				SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
				ModifyUserInfoSyncTackBean modifyUserInfoSyncTackbean = new ModifyUserInfoSyncTackBean();
				modifyUserInfoSyncTackbean.setMessage(email);
				modifyUserInfoSyncTackbean.setUuid(uuid);
				syncTaskInfo.setData(modifyUserInfoSyncTackbean);
				modifyUserInfoEmailSyncTack = new ModifyUserInfoEmailSyncTack(
						getApplicationContext(), modifyemailListener);
				modifyUserInfoEmailSyncTack.execute(syncTaskInfo);
			}
			break;
		}
	}

	ISyncListener modifyemailListener = new ISyncListener() {
		@Override
		public void onSyncProgress(int step, int done, int total) {
		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo res) {
			mSyncThread.compareAndSet(modifyUserInfoEmailSyncTack, null);
			if (res.getResult() == null) {
				ModifyUserInfoBean modify = (ModifyUserInfoBean) res.getData();
				if (modify != null && modify.isVerify() == null) {
					// A "false" status means the server refused the change; its message is shown
					// and the screen stays open.
					if (modify.getStatus().equals("false")) {
						showToast(modify.getMessage());
					} else {
						showToast(getString(R.string.email_success));
						if (users != null && users.size() > 0) {
							User user = (User) users.get(0);
							// deleteAll followed by save leaves only this updated user in the
							// table, holding the email captured when save was tapped.
							AFinalDb.deleteAll(User.class);
							user.setEmail(email);
							AFinalDb.save(user);
						}
						// RESULT_OK tells the calling screen the email changed; the back paths
						// finish without setting a result.
						setResult(RESULT_OK);
						finish();
					}
				} else if (modify != null && "false".equals(modify.isVerify())) {
					if (modify.getError() != null) {
						showErrorToast(modify.getError());
					}
					// Reads the users again into a local list that hides the field.
					List<User> users = AFinalDb.findAll(User.class);
					if (users != null && users.size() > 0) {
						User user = users.get(0);
						String username = user.getAccount();
						User newUser = new User();
						newUser.setAccount(username);
						AFinalDb.delete(user);
						AFinalDb.save(newUser);
					}
					// Stops the download service and broadcasts the exit action before opening the
					// login screen.
					Intent mIntent = new Intent(INSTANCE, DownloadService.class);
					INSTANCE.stopService(mIntent);
					Intent intent = new Intent(INSTANCE.getPackageName()
							+ ".ExitListenerReceiver");
					INSTANCE.sendBroadcast(intent);
					Intent i = new Intent(INSTANCE, LoginActivity.class);
					startActivity(i);
				}
			} else if (res.getResult() instanceof AppException) {
				((AppException) res.getResult()).makeToast(ModifyEmailActivity.this);
			}
		}

		@Override
		public void onSyncCancelled() {
			mSyncThread.compareAndSet(modifyUserInfoEmailSyncTack, null);
		}
	};
	
	
	private void showErrorToast(String msg){
		Toaster.toast(INSTANCE, msg, Toast.LENGTH_SHORT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showToast(String msg){
		Toaster.toast(ModifyEmailActivity.this, msg, Toast.LENGTH_SHORT);
	}
}
