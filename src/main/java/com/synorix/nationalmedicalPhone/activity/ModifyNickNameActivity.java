/*
 * Lets the signed-in user change their nickname. onCreate loads the stored User rows through
 * FinalDb, and a click on the save view sends the typed name and the first user's token to a
 * ModifyNicknameSyncTack. modifyNickListener handles the reply: on success it saves the first user
 * back with the new nickname and finishes with RESULT_OK. When the reply's verify flag is "false",
 * it cuts the stored user down to its account name, stops the download service, sends an exit
 * broadcast and opens the login screen.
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
import com.synorix.nationalmedicalPhone.sync.ModifyNicknameSyncTack;
import com.synorix.nationalmedicalPhone.sync.ModifyUserInfoSyncTackBean;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

public class ModifyNickNameActivity extends BaseActivity {

	private ImageView ivBack;
	private TextView nickSave;
	private EditText nickEdit;
	/**
	 * Holds this activity so the anonymous listener below can use it as a Context.
	 */
	private ModifyNickNameActivity INSTANCE;
	private FinalDb AFinalDb;
	private String nickname;
	/**
	 * Loaded once in onCreate; its first entry is treated as the current user, both for the
	 * request token and for the database update after success.
	 */
	List<User> users;
	private ModifyNicknameSyncTack modifyNicknameSyncTack;
	/**
	 * Static, so it is shared by every instance; the callbacks clear it only if it still holds
	 * this activity's task, because compareAndSet compares references.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	private String uuid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nick_name);
		
		INSTANCE = this;
		AFinalDb = FinalUtil.getFinalDb(INSTANCE);
		users = AFinalDb.findAll(User.class);
		
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		nickSave = (TextView) findViewById(R.id.savenick);
		nickEdit = (EditText) findViewById(R.id.newnick);
		
		ivBack.setOnClickListener(this);
		nickSave.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.savenick:
			
			// Kept in a field so the listener can write the same value to the database once the
			// server accepts it.
			nickname = nickEdit.getText().toString();
			// Only an empty field is rejected; text made of spaces passes because nothing trims
			// it. The 0 duration equals Toast.LENGTH_SHORT.
			if (nickname.length() < 1) {
				Toast.makeText(this, "昵称不能为空", 0).show();
			}else {	
				
				// With no stored user, nothing is sent and no message is shown.
				if (users != null && users.size() > 0) {
					User user = users.get(0);
					String uuid = user.getToken();
					// The request bean carries the new nickname in its message field and the
					// user's token in its uuid field.
					SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
					
					ModifyUserInfoSyncTackBean modifyUserInfoSyncTackbean = new ModifyUserInfoSyncTackBean();
					modifyUserInfoSyncTackbean.setMessage(nickname);
					modifyUserInfoSyncTackbean.setUuid(uuid);
					syncTaskInfo.setData(modifyUserInfoSyncTackbean);
					
					modifyNicknameSyncTack = new ModifyNicknameSyncTack(getApplicationContext(), modifyNickListener);
					modifyNicknameSyncTack.execute(syncTaskInfo);
				}
				
			}
			break;

		default:
			break;
		}
	}
	
	//更改昵称返回结果
			 ISyncListener modifyNickListener = new ISyncListener() {
				 @Override
					public void onSyncProgress(int step, int max, int percent) {
				 }

					@Override
					public void onSyncEnd(SyncTaskBackInfo result) {

						mSyncThread.compareAndSet(modifyNicknameSyncTack, null);

						// A null result means the task ended without an exception, so the data is
						// read as a ModifyUserInfoBean.
						if (result.getResult() == null) {
							ModifyUserInfoBean modify = (ModifyUserInfoBean) result
									.getData();
							// A null verify flag means the token was accepted; a status of "false"
							// then means the change was refused and the server's message is shown.
							if (modify != null && modify.isVerify() == null) {
								String state = modify.getStatus();
								if (state.equals("false")) {
									showToast(modify.getMessage());
								} else {
									showToast(getString(R.string.nick_success));
									//更新数据库
									if (users != null && users.size() > 0) {
										User user = users.get(0);
										// All rows are deleted before the save, so the table ends
										// with exactly one row: the first user carrying the new
										// nickname.
										AFinalDb.deleteAll(User.class);
										user.setNickName(nickname);
										AFinalDb.save(user);
									}
									
									setResult(RESULT_OK);
									finish();
								}
							} else if (modify != null && "false".equals(modify.isVerify())) {
								if(modify.getError() != null ){
									showErrorToast(modify.getError());
								}
								// The stored users are read again here rather than reusing the
								// list loaded in onCreate.
								List<User> users = AFinalDb.findAll(User.class);
								if (users != null && users.size() > 0) {
									User user = users.get(0);
									String username = user.getAccount();
									
									// The replacement row keeps only the account name and drops
									// the token and every other field of the old row.
									User userCopy = new User();
									userCopy.setAccount(username);
									AFinalDb.delete(user);
									AFinalDb.save(userCopy);
								}

								Intent intent1 = new Intent(INSTANCE,
										DownloadService.class);
								INSTANCE.stopService(intent1);

								// The broadcast action is the package name followed by
								// ".ExitListenerReceiver".
								Intent intent2 = new Intent(INSTANCE.getPackageName()
										+ ".ExitListenerReceiver");
								INSTANCE.sendBroadcast(intent2);

								Intent intent = new Intent(INSTANCE,
										LoginActivity.class);
								startActivity(intent);
							}
							
						} else if(result.getResult() instanceof AppException){
							AppException e = (AppException)result.getResult();
							e.makeToast(ModifyNickNameActivity.this);
						}
					}

					@Override
					public void onSyncCancelled() {
						mSyncThread.compareAndSet(modifyNicknameSyncTack, null);
					}

				};

	private void showErrorToast(String msg){
		Toaster.toast(INSTANCE,msg, Toast.LENGTH_SHORT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so the caller receives the default
		// RESULT_CANCELED.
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
