/*
 * Lets the signed-in user change their phone number. Before anything is sent, the typed value must
 * be non-empty and must pass AndroidUtil.isMobileNO. A valid number and the first stored user's
 * token go to a ModifyUserInfoSyncTack, and modifyListener handles the reply the same way the
 * nickname screen does, saving the phone on success or forcing a return to login when the verify
 * flag is "false". The check flag blocks repeated taps while a request is in flight, and the
 * TextWatcher attached in initView shows a toast at one particular text length.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Intent;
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
import com.synorix.nationalmedicalPhone.sync.ModifyUserInfoSyncTack;
import com.synorix.nationalmedicalPhone.sync.ModifyUserInfoSyncTackBean;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.AndroidUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

public class ModifyNumberActivity extends BaseActivity {
	
	private ImageView ivBack;
	private TextView numberSave;
	private EditText numberEdit;
	/**
	 * Holds this activity so the anonymous listener can use it as a Context.
	 */
	private ModifyNumberActivity INSTANCE;
	private FinalDb AFinalDb;
	private String phone;
	/**
	 * Loaded once in onCreate; its first entry is the user whose token is sent and whose phone is
	 * updated after success.
	 */
	List<User> users;
	private ModifyUserInfoSyncTack modifyUserInfoSyncTack;
	/**
	 * Static and shared by every instance; the callbacks clear it only when it still holds this
	 * activity's task.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	private String uuid;
	/**
	 * Starts true so the first valid tap sends a request; set to false when sending, and set back
	 * to true by onSyncEnd in both the no-exception branch and the AppException branch.
	 */
	private boolean check=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_number);
		
		INSTANCE = this;
		AFinalDb = FinalUtil.getFinalDb(INSTANCE);
		users = AFinalDb.findAll(User.class);
		
		initView();
	}
	
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		numberSave = (TextView) findViewById(R.id.savenumber);
		numberEdit = (EditText) findViewById(R.id.newnumber);
		addListener();

		numberSave.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}
	@Override
	protected void onClickEvent(View v) {
		switch(v.getId()){
		
		case R.id.ivBack:
			finish();
			break;
		case R.id.savenumber:
			
			// Kept in a field so the listener saves exactly the number that was sent.
			phone = numberEdit.getText().toString();
			// An empty field is checked first, then the format; only a value passing both reaches
			// the send branch. The 0 duration equals LENGTH_SHORT.
			if (phone.length() < 1) {
				Toast.makeText(this, "手机号不能为空", 0).show();
			}else if (!AndroidUtil.isMobileNO(phone)) {
				Toast.makeText(this, "请输入正确的手机号", 0).show();
			}else {
				
				// only one request at a time; reset when the result arrives
				if(check){
					check=false;
					// With no stored user, no request is sent.
					if (users != null && users.size() > 0) {
						User user = users.get(0);
						String uuid = user.getToken();
						SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
						ModifyUserInfoSyncTackBean modifyUserInfoSyncTackbean = new ModifyUserInfoSyncTackBean();
						// The bean's message field carries the phone number and its uuid field
						// carries the user's token.
						modifyUserInfoSyncTackbean.setMessage(phone);
						modifyUserInfoSyncTackbean.setUuid(uuid);
						syncTaskInfo.setData(modifyUserInfoSyncTackbean);
						
						modifyUserInfoSyncTack = new ModifyUserInfoSyncTack(getApplicationContext(), modifyListener);
						modifyUserInfoSyncTack.execute(syncTaskInfo);
					}
				} else return;
				
			}
			break;
		default:
			break;
		}
	}
	
	//更改手机返回结果
	 ISyncListener modifyListener = new ISyncListener() {
		 @Override
			public void onSyncProgress(int step, int max, int percent) {
		 }

			@Override
			public void onSyncEnd(SyncTaskBackInfo result) {

				mSyncThread.compareAndSet(modifyUserInfoSyncTack, null);
				// A null result means the task finished without an exception; check is cleared
				// here so a refused number can be corrected and sent again.
				if (result.getResult() == null) {
					check =true;
					ModifyUserInfoBean modify = (ModifyUserInfoBean) result
							.getData();
					// A null verify flag means the token was accepted; a status of "false" means
					// the number was refused and the server's message is shown.
					if (modify != null && modify.isVerify() == null) {
						String state = modify.getStatus();
						if (state.equals("false")) {
							showToast(modify.getMessage());
						} else {
							showToast(getString(R.string.phone_success));
							//更新数据库
							if (users != null && users.size() > 0) {
								User user = users.get(0);
								// Deleting every row before saving leaves a single row: the first
								// user with the new phone number.
								AFinalDb.deleteAll(User.class);
								user.setPhone(phone);
								AFinalDb.save(user);
							}
							setResult(RESULT_OK);
							finish();
						}
					} else if (modify != null && "false".equals(modify.isVerify())) {
						if(modify.getError() != null ){
							showErrorToast(modify.getError());
						}
						// The users are re-read from the database instead of using the list
						// captured in onCreate.
						List<User> users = AFinalDb.findAll(User.class);
						if (users != null && users.size() > 0) {
							User user = users.get(0);
							String username = user.getAccount();
							
							User userCopy = new User();
							userCopy.setAccount(username);
							AFinalDb.delete(user);
							AFinalDb.save(userCopy);
						}

						Intent intent1 = new Intent(INSTANCE,
								DownloadService.class);
						INSTANCE.stopService(intent1);

						// The action string is the package name followed by
						// ".ExitListenerReceiver".
						Intent intent2 = new Intent(INSTANCE.getPackageName()
								+ ".ExitListenerReceiver");
						INSTANCE.sendBroadcast(intent2);

						Intent intent = new Intent(INSTANCE,
								LoginActivity.class);
						startActivity(intent);
					}
				} else if(result.getResult() instanceof AppException){
					check =true;
					AppException e = (AppException)result.getResult();
					e.makeToast(ModifyNumberActivity.this);
				}
			}

			@Override
			public void onSyncCancelled() {
				// Cancellation only clears the shared reference; it does not reset check.
				mSyncThread.compareAndSet(modifyUserInfoSyncTack, null);
			}

		};

	private void showErrorToast(String msg){
		Toaster.toast(INSTANCE,msg, Toast.LENGTH_SHORT);
	}

	private void addListener() {
		numberEdit.addTextChangedListener(new TextWatcher() {

			// Holds the latest text passed to onTextChanged, which Android calls before
			// afterTextChanged, so temp is set by the time it is read.
			private CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				temp = s;

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The toast fires only when the text is exactly 16 characters long; for example,
				// typing the sixteenth character shows it once, and going on to a seventeenth does
				// not show it again.
				if (temp.length() == 16) {
					Toast.makeText(ModifyNumberActivity.this, "密码最多只能输入11位数字",
							Toast.LENGTH_SHORT).show();

				}

			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result, so the caller gets RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private void showToast(String msg){
		Toaster.toast(this,msg, Toast.LENGTH_SHORT);
	}

}
