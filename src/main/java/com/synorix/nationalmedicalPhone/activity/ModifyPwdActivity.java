/*
 * Lets a logged-in user change their password. onCreate reads the token of the first stored User
 * from the FinalDb database. The save button runs modify(), which validates the three fields and,
 * if they pass, starts a ModifyPassWordSyncTack carrying the token and both passwords. The task
 * reports back through modifyPwdListener, which shows the outcome and, on success or on a failed
 * verification, calls exit() to clear the stored session and open the login screen. The forget
 * button opens a browser page carrying the same token, and each field gets its own text watcher
 * that warns at 16 characters.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.synorix.nationalmedicalPhone.sync.ModifyPassWordSyncTack;
import com.synorix.nationalmedicalPhone.sync.ModifyPassWordSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

public class ModifyPwdActivity extends BaseActivity {

	private EditText oldpwd, newpwd, surepwd;
	private TextView save, forget;
	private ImageView ivBack;
	private FinalDb AFinalDb;
	/**
	 * Token of the first stored User; stays null when the database holds no user, and is then
	 * passed on as null to both the task bean and the forget link.
	 */
	private String uuid;
	private String old_pwd, new_pwd, sure_pwd;
	private ModifyPwdActivity INSTANCE;

	private ModifyPassWordSyncTack modifyPassWordSyncTack;
	/**
	 * Static, so shared by every instance; the listener clears it with compareAndSet only while it
	 * still holds this activity's latest task.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	List<User> users;
	private String localOldpwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		INSTANCE = this;
		AFinalDb = FinalUtil.getFinalDb(INSTANCE);
		// Only the first stored User counts, matching exit(), which also works on users.get(0).
		List<User> users = AFinalDb.findAll(User.class);
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			uuid = user.getToken();
		}
		initView();
	}

	private void initView() {
		oldpwd = (EditText) findViewById(R.id.etOldPwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		surepwd = (EditText) findViewById(R.id.surepwd);
		save = (TextView) findViewById(R.id.savepwd);
		forget = (TextView) findViewById(R.id.forget);
		ivBack = (ImageView) findViewById(R.id.ivBack);

		ivBack.setOnClickListener(this);
		save.setOnClickListener(this);
		forget.setOnClickListener(this);
		addListener();

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.savepwd:
			modify();
			break;
		case R.id.forget:
			// Opens the forget-password page in whatever app handles ACTION_VIEW, passing the
			// token as the uuid query parameter.
			String url = "http://service.example/EBook/service/forget?uuid=" + uuid;
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		default:
			break;
		}

	}

	private void modify() {

		// All three values are trimmed, so leading or trailing spaces never count toward the
		// length limits or the equality checks.
		old_pwd = oldpwd.getText().toString().trim();
		new_pwd = newpwd.getText().toString().trim();
		sure_pwd = surepwd.getText().toString().trim();
		// Checks run in a fixed order and only the first failing one shows a toast: empty fields,
		// then a mismatch between new and confirmation, then length, then equality with the old
		// password. For example, a new password abc12 typed twice fails the length check (5 is
		// below 6) before it is ever compared with the old one.
		if (old_pwd.length() <= 0) {
			Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();

		} else if (new_pwd.length() <= 0) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (sure_pwd.length() <= 0) {
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!new_pwd.equals(sure_pwd)) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else if (new_pwd.length() < 6 || new_pwd.length() > 16) {
			Toast.makeText(this, "密码位数不正确或有特殊字符", Toast.LENGTH_SHORT).show();
		} else {
			if (new_pwd.equals(old_pwd)) {
				Toast.makeText(this, "新旧密码不能相同，请重新输入", Toast.LENGTH_SHORT).show();
			} else {
				// The task receives a SyncTaskInfo whose data is a bean holding the token and the
				// old and new passwords; a new task object is built per click because an AsyncTask
				// instance can execute only once.
				SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
				ModifyPassWordSyncTaskBean modifyPassWordSyncTaskBean = new ModifyPassWordSyncTaskBean();
				modifyPassWordSyncTaskBean.setUuid(uuid);
				modifyPassWordSyncTaskBean.setOldpwd(old_pwd);
				modifyPassWordSyncTaskBean.setNewpwd(new_pwd);
				syncTaskInfo.setData(modifyPassWordSyncTaskBean);
				modifyPassWordSyncTack = new ModifyPassWordSyncTack(
						getApplicationContext(), modifyPwdListener);
				modifyPassWordSyncTack.execute(syncTaskInfo);
			}
		}
	}

	ISyncListener modifyPwdListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int what, int arg1, int arg2) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			mSyncThread.compareAndSet(modifyPassWordSyncTack, null);
			// A null getResult() means the request itself completed and getData() holds the server
			// reply; a non-null one holds the error instead, and only an AppException produces a
			// message.
			if (result.getResult() == null) {
				ModifyUserInfoBean modify = (ModifyUserInfoBean) result
						.getData();
				// When isVerify() is null the status alone decides: the text false means the
				// change was rejected, and any other status counts as success and ends the session
				// so the user signs in again.
				if (modify != null && modify.isVerify() == null) {
					if (modify.getStatus().equals("false")) {
						// 状态为false,提示失败
						showToast(getString(R.string.pwd_failed));
					} else {
						// 提示成功并退出登录
						showToast(getString(R.string.pwd_success));
						exit();
					}

				} else if (modify != null && "false".equals(modify.isVerify())) {
					if (modify.getError() != null) {
						showErrorToast(modify.getError());
					}
					exit();
				}
			} else {
				// 错误
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(ModifyPwdActivity.this);
				}
			}
		}

		@Override
		public void onSyncCancelled() {
			mSyncThread.compareAndSet(modifyPassWordSyncTack, null);
		}
	};

	private void exit() {
		// Replaces the first stored User with a fresh one holding only the account name, so the
		// token and every other field are dropped while the account name survives.
		List<User> users = AFinalDb.findAll(User.class);
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			String username = user.getAccount();
			User newUser = new User();
			newUser.setAccount(username);
			AFinalDb.delete(user);
			AFinalDb.save(newUser);
		}
		// Then stops DownloadService, broadcasts the action made of the package name plus
		// .ExitListenerReceiver, and opens LoginActivity.
		Intent downloadService = new Intent(INSTANCE, DownloadService.class);
        INSTANCE.stopService(downloadService);
        Intent intent = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
        INSTANCE.sendBroadcast(intent);
		Intent loginIntent = new Intent(INSTANCE, LoginActivity.class);
		startActivity(loginIntent);
	}

	private void showErrorToast(String msgError) {
		Toaster.toast(INSTANCE, msgError, Toast.LENGTH_SHORT);
	}

	/**
	 * Warns when the text reaches exactly 16 characters. onTextChanged runs before
	 * afterTextChanged, so temp already holds the new text: typing the 16th character shows the
	 * toast, while going from 16 to 17 does not.
	 */
	private class MyTextWatcher implements TextWatcher {

		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable arg0) {
			if (temp.length() == 16) {
				Toast.makeText(INSTANCE, "密码最多只能输入16位", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
	}

	private void addListener() {
		oldpwd.addTextChangedListener(new MyTextWatcher());
		newpwd.addTextChangedListener(new MyTextWatcher());
		surepwd.addTextChangedListener(new MyTextWatcher());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	private void showToast(String message) {
		Toaster.toast(this, message, Toast.LENGTH_SHORT);
	}
}
