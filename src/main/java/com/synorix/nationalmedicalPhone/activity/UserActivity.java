/*
 * Shows the signed-in user's profile and lets them edit it. onCreate takes the first locally
 * stored User row, copies its fields, and starts a background fetch whose listener fills in the
 * activation label; initView then binds the cached fields to views and registers this activity for
 * clicks. Clicks open edit screens under request codes, and onActivityResult re-reads the database
 * to refresh the matching view, refetch the account, or upload a cropped avatar. startImagePick
 * must run before an avatar result arrives, because that result and doUpload both read the
 * protraitPath and protraitFile it sets.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.ModifyUserInfoBean;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.sync.GetUserInfoSyncTask;
import com.synorix.nationalmedicalPhone.sync.GetUserInfoSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.ModifyUserInfoSyncTackBean;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.sync.UploadPhotoSyncTack;
import com.synorix.nationalmedicalPhone.utils.AndroidUtil;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.ImageCacheUtil;
import com.synorix.nationalmedicalPhone.utils.StringUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;
import com.synorix.nationalmedicalPhone.view.imageView.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

public class UserActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Width and height in pixels, with a 1:1 aspect, that startImagePick asks the picker to crop
	 * the avatar to.
	 */
	private static final int CROP = 200;
	private CircularImage user_image;
	private TextView user_nickname;
	private TextView head_nickname;
	private TextView user_sex;
	private TextView phoneT, emailT;
	private RelativeLayout user_nick, user_message, user_password, user_number, user_email, user_charge, user_chargerecord, user_buyrecord;
	private ImageView ivBack;
	private RelativeLayout rlJiHuoMa;
	private TextView activeState;
	/**
	 * Request codes are passed to startActivityForResult and matched in onActivityResult to pick
	 * the refresh step.
	 */
	public static final int MODIFYNICKNAME_REQUESTCODE = 2;
	public static final int MODIFYEMAIL_REQUESTCODE = 3;
	public static final int BINDINGPHONE_REQUESTCODE = 4;
	public static final int SELECTPIC_REQUESTCODE = 5;
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 6;//本地选择
    public static final int ACTIVEREFERESH = 7;
	/**
	 * Set by startImagePick to a time-stamped file under FILE_SAVEPATH; doUpload sends this path,
	 * and a successful upload deletes the file.
	 */
	private String protraitPath;// 裁剪保存的图片路径
	private File protraitFile = null;
	public static Uri cropUri = null;
	/**
	 * The activity itself, used as the Context for dialogs, toasts, intents and the database.
	 */
	private UserActivity INSTANCE;
	private String uuid, nickname, phone, email, sex, username, photo;
	private ProgressDialog progressDialog;
	private GetUserInfoSyncTask getUserInfoSyncTask;
	private UploadPhotoSyncTack modifyPhotoSyncTack;
	private ImageLoader imageLoader;
	private FinalDb AFinalDb;
	private String FILE_SAVEPATH;
	/**
	 * Rows loaded from the local User table; every reader uses only the first row.
	 */
	List<User> users;

	/**
	 * Static, so all instances share one slot; each listener clears it with compareAndSet, which
	 * only clears it while it still holds that listener's own task.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		INSTANCE = UserActivity.this;
		imageLoader = ImageLoader.getInstance();
		AFinalDb = FinalUtil.getFinalDb(INSTANCE);
		// When the table is empty, the profile fields stay null and no fetch starts; initView
		// still runs and shows the placeholder nickname with the sex badge hidden.
		users = AFinalDb.findAll(User.class);
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			uuid = user.getToken();
			nickname = user.getNickName();// 昵称
			phone = user.getPhone();// 手机号
			email = user.getEmail();// 邮箱
			sex = user.getSex();// 性别
			username = user.getAccount(); // 用户账号
			photo = user.getPhoto();// 头像

			// 从服务器获取最新用户数据
			getUserInfo(uuid);

		}
		initView();
	}

	private void initView() {
		try {
			// The avatar crop directory sits under the app's storage path and is created on first
			// use; a failure is only printed.
			FILE_SAVEPATH = FileUtil.getSDPath(INSTANCE) + "/pic" + "/photo/";
			File file = new File(FILE_SAVEPATH);
			if (!file.exists()) {
				file.mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		ivBack = (ImageView) findViewById(R.id.ivBack);
		// The avatar image is loaded from the fixed service base address plus the stored photo
		// name, using the shared head-image display options.
		user_image = (CircularImage) findViewById(R.id.user_head);
		// 头像
		imageLoader.displayImage("http://service.example/EBook/" + photo, user_image, ImageCacheUtil.OPTIONS.headImageOptions);
		head_nickname = (TextView) findViewById(R.id.head_nickname);// 头部昵称
		// A null or empty nickname shows the placeholder in the header, while user_nickname below
		// gets the raw value.
		if (nickname == null || nickname.equals("")) {
			head_nickname.setText("昵称");
		} else {
			head_nickname.setText(nickname);
		}
		user_sex = (TextView) findViewById(R.id.user_sex);// 性别
		// Only the two stored sex values choose a badge; any other value, including null, hides
		// the badge.
		if ("男".equals(sex)) {
			user_sex.setBackgroundResource(R.drawable.man);
		} else if ("女".equals(sex)) {
			user_sex.setBackgroundResource(R.drawable.woman);
		} else {
			user_sex.setVisibility(View.GONE);
		}
		user_nickname = (TextView) findViewById(R.id.user_nickname);// 昵称显示
		user_nickname.setText(nickname);
		user_nick = (RelativeLayout) findViewById(R.id.user_nick_layout);// 昵称view
		user_message = (RelativeLayout) findViewById(R.id.user_message_layout);// 信箱view
		user_password = (RelativeLayout) findViewById(R.id.user_password_layout);// 密码view
		user_number = (RelativeLayout) findViewById(R.id.user_number_layout);// 手机号view
		phoneT = (TextView) findViewById(R.id.phone);
		phoneT.setText(phone);
		user_email = (RelativeLayout) findViewById(R.id.user_email_layout);// 邮箱view
		emailT = (TextView) findViewById(R.id.email);
		emailT.setText(email);
		user_charge = (RelativeLayout) findViewById(R.id.user_charge_layout);// 充值view
		user_chargerecord = (RelativeLayout) findViewById(R.id.user_chargerecord_layout);// 充值记录view
		user_buyrecord = (RelativeLayout) findViewById(R.id.user_buyrecord_layout);// 购买记录view
		rlJiHuoMa = (RelativeLayout) findViewById(R.id.rlJiHuoMa);// 激活码
		activeState = (TextView) findViewById(R.id.active_state);

		ivBack.setOnClickListener(this);
		user_image.setOnClickListener(this);
		user_nick.setOnClickListener(this);
		user_message.setOnClickListener(this);
		user_password.setOnClickListener(this);
		user_number.setOnClickListener(this);
		user_email.setOnClickListener(this);
		user_charge.setOnClickListener(this);
		user_chargerecord.setOnClickListener(this);
		user_buyrecord.setOnClickListener(this);
		rlJiHuoMa.setOnClickListener(this);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param uuid
	 */
	private void getUserInfo(String uuid) {

		// The dialog cannot be cancelled; the listener dismisses it when the result is null or an
		// AppException.
		progressDialog = new ProgressDialog(INSTANCE);
		progressDialog.setMessage("正在加载...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The request carries only the user's token, wrapped in a GetUserInfoSyncTaskBean.
		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		GetUserInfoSyncTaskBean getUserInfoSyncTaskBean = new GetUserInfoSyncTaskBean();
		getUserInfoSyncTaskBean.setUuid(uuid);// 用户唯一标识
		syncTaskInfo.setData(getUserInfoSyncTaskBean);

		getUserInfoSyncTask = new GetUserInfoSyncTask(INSTANCE.getApplicationContext(), getUserInfoListener);
		getUserInfoSyncTask.execute(syncTaskInfo);

	}

	/**
	 * A null getResult() means the task raised nothing, and getData() holds the User the server
	 * returned. A null isVerify is the success case, where the activation status sets the label:
	 * "active" maps to activated, "overdue" to expired, and anything else, including null, to not
	 * activated. An isVerify of "false" shows the server's error. Any other reply shows the server
	 * error, or the login-failed string when there is none.
	 */
	ISyncListener getUserInfoListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int cur, int total) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			mSyncThread.compareAndSet(getUserInfoSyncTask, null);
			if (result.getResult() == null) {
				User user = (User) result.getData();
				if (user != null && user.isVerify() == null) {
					String status = user.getActiveStatus();
					activeState.setVisibility(View.VISIBLE);
					if ("active".equals(status)) {
						activeState.setText("已激活");
					} else if ("overdue".equals(status)) {
						activeState.setText("已过期");
					} else {
						activeState.setText("未激活");
					}
				} else if (user != null && "false".equals(user.isVerify())) {
					showErrorToast(user.getError());
				} else {
					if (user != null && user.getError() != null) {
						showErrorToast(user.getError());
					} else {
						showErrorToast(getString(R.string.login_failed));
					}
				}
				progressDialog.dismiss();
			} else if (result.getResult() instanceof AppException) {
				((AppException) result.getResult()).makeToast(INSTANCE);
				// When the fetch fails, the activation label is hidden instead of being left with
				// a guess.
				activeState.setVisibility(View.GONE);
				progressDialog.dismiss();

			}

		}

		@Override
		public void onSyncCancelled() {
			mSyncThread.compareAndSet(getUserInfoSyncTask, null);
		}

	};

	@Override
	protected void onClickEvent(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ivBack:
			UserActivity.this.finish();
			break;
		case R.id.user_head:
			startImagePick();
			break;
		case R.id.user_nick_layout:// 修改昵称
			intent = new Intent(this, ModifyNickNameActivity.class);
			startActivityForResult(intent, MODIFYNICKNAME_REQUESTCODE);
			break;
		case R.id.user_number_layout:// 修改手机号
			intent = new Intent(this, ModifyNumberActivity.class);
			startActivityForResult(intent, BINDINGPHONE_REQUESTCODE);
			break;
		case R.id.user_email_layout:// 修改邮箱
			intent = new Intent(this, ModifyEmailActivity.class);
			startActivityForResult(intent, MODIFYEMAIL_REQUESTCODE);
			break;

		case R.id.user_password_layout:// 修改密码
			intent = new Intent(this, ModifyPwdActivity.class);
			startActivity(intent);
			break;

		case R.id.user_message_layout:// 消息
			intent = new Intent(this, UserMessageActivity.class);
			startActivity(intent);
			break;

		case R.id.rlJiHuoMa:
			active();
			break;

		default:
			break;
		}
	}

	// 激活
	public void active() {
		// The network is checked first, and nothing happens offline except a toast. The label test
		// compares against the exact text the fetch listener writes for an "active" status. An
		// already active account gets the dialog; otherwise ActivateActivity opens under
		// ACTIVEREFERESH so that a successful return refetches the status.
		if (AndroidUtil.isNetworkAvailable(INSTANCE)) {

			if ("已激活".equals(activeState.getText().toString())) {
				showActiveDialog();
			} else {
				Intent intent = new Intent(INSTANCE, ActivateActivity.class);
				startActivityForResult(intent, ACTIVEREFERESH);
			}

		} else {
			Toast.makeText(INSTANCE, "无网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	/** 调用本地图片裁剪 **/
	private void startImagePick() {
		// The file name is "mvw_crop_" followed by a 14-digit timestamp down to the second, so two
		// picks within the same second produce the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = dateFormat.format(new Date());
		String protraitThumbFile = "mvw_crop_" + time + ".jpg";
		protraitPath = FILE_SAVEPATH + protraitThumbFile;
		protraitFile = new File(protraitPath);

		// The extras ask the picker to crop a square of CROP by CROP pixels and write it to
		// protraitFile, instead of returning the image in the result intent.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		intent.putExtra("output", Uri.fromFile(protraitFile));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_GETIMAGE_BYSDCARD);

	}

	@Override
	protected void onActivityResult(int requestcode, int resultCode, Intent data) {
		// Cancelled or failed returns change nothing. Each refresh branch reads the first stored
		// row again and keeps the old field when the table is empty.
		if (resultCode == RESULT_OK) {
			List<User> users = AFinalDb.findAll(User.class);
			switch (requestcode) {

			// 修改昵称
			case MODIFYNICKNAME_REQUESTCODE:
				if (users != null && users.size() > 0) {
					User user = users.get(0);
					nickname = user.getNickName();// 昵称
				}
				head_nickname.setText(nickname);
				user_nickname.setText(nickname);
				break;

			// 修改邮箱
			case MODIFYEMAIL_REQUESTCODE:
				if (users != null && users.size() > 0) {
					User user = users.get(0);
					email = user.getEmail();// 邮箱
				}

				emailT.setText(email);
				break;

			// 绑定手机
			case BINDINGPHONE_REQUESTCODE:
				if (users != null && users.size() > 0) {
					User user = users.get(0);
					phone = user.getPhone();// 手机号
				}
				phoneT.setText(phone);
				break;

			case REQUEST_CODE_GETIMAGE_BYSDCARD:
				// The path check comes first, so protraitFile is only examined after
				// startImagePick has set both values.
				if (StringUtil.isEmpty(protraitPath) || !protraitFile.exists()) {
					Toaster.toast(INSTANCE, "图像不存在，上传失败", Toast.LENGTH_SHORT);
				} else {
					doUpload();
				}
				break;

			case ACTIVEREFERESH:// 激活账号刷新
				// Refetches the account, which updates the activation label after ActivateActivity
				// succeeds.
				UserActivity.this.getUserInfo(uuid);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The upload request carries the local cropped file path in the message field, together with
	 * the user token; modifyPhotoListener handles the reply.
	 */
	private void doUpload() {
		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		ModifyUserInfoSyncTackBean modifyUserInfoSyncTackbean = new ModifyUserInfoSyncTackBean();
		modifyUserInfoSyncTackbean.setMessage(protraitPath);
		modifyUserInfoSyncTackbean.setUuid(uuid);
		syncTaskInfo.setData(modifyUserInfoSyncTackbean);

		modifyPhotoSyncTack = new UploadPhotoSyncTack(getApplicationContext(), modifyPhotoListener);
		modifyPhotoSyncTack.execute(syncTaskInfo);
	}

	/**
	 * On a reply with no exception and a null isVerify, a status of "false" means the upload was
	 * rejected. Otherwise the reply's message is the new photo name. An isVerify of "false" signs
	 * the user out.
	 */
	ISyncListener modifyPhotoListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int cur, int total) {

		}

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			mSyncThread.compareAndSet(modifyPhotoSyncTack, null);
			if (result.getResult() == null) {
				ModifyUserInfoBean modifyNickNameBean = (ModifyUserInfoBean) result.getData();
				if (modifyNickNameBean != null && modifyNickNameBean.isVerify() == null) {
					if (modifyNickNameBean.getStatus().equals("false")) {
						showToast(getString(R.string.head_failed));
					} else {
						showToast(getString(R.string.head_success));
						photo = modifyNickNameBean.getMessage();
						users = AFinalDb.findAll(User.class);
						if (users != null && users.size() > 0) {
							User user = users.get(0);
							// 先删除所有用户
							AFinalDb.deleteAll(User.class);
							user.setPhoto(photo);
							AFinalDb.save(user);
						}

						// 先在原有基础上进行删除
						File f = imageLoader.getDiscCache().get("http://service.example/EBook/" + photo);
						if (f.exists()) {
							f.delete();
							imageLoader.clearMemoryCache();
						}
						// 再从新下载
						imageLoader.displayImage("http://service.example/EBook/" + photo, user_image, ImageCacheUtil.OPTIONS.headImageOptions);

						// The local crop is deleted only after a successful upload, and it stays
						// on disk if the upload fails.
						File ffile = new File(protraitPath);
						if (ffile.exists()) {
							ffile.delete();
						}
					}

				} else if (modifyNickNameBean != null && "false".equals(modifyNickNameBean.isVerify())) {
					if (modifyNickNameBean.getError() != null)
						showErrorToast(modifyNickNameBean.getError());
					// The stored row is replaced with a User that keeps only the account, which
					// clears the token and profile fields before the login screen opens.
					List<User> users = AFinalDb.findAll(User.class);
					if (users != null && users.size() > 0) {
						User user = users.get(0);
						String account = user.getAccount();
						User newUser = new User();
						newUser.setAccount(account);

						AFinalDb.delete(user);
						AFinalDb.save(newUser);
					}

					Intent downloadService = new Intent(INSTANCE, DownloadService.class);
					// The download service is stopped, and the package-scoped exit broadcast goes
					// out before LoginActivity starts.
					INSTANCE.stopService(downloadService);

					Intent intent = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
					INSTANCE.sendBroadcast(intent);
					intent = new Intent(INSTANCE, LoginActivity.class);
					startActivity(intent);
				}
			} else if (result.getResult() instanceof AppException) {
				((AppException) result.getResult()).makeToast(UserActivity.this);
			}

		}

		@Override
		public void onSyncCancelled() {
			mSyncThread.compareAndSet(modifyPhotoSyncTack, null);
		}

	};

	private void showErrorToast(String msg) {
		Toaster.toast(INSTANCE, msg, Toast.LENGTH_SHORT);
	}

	private void showToast(String msg) {
		Toaster.toast(UserActivity.this, msg, Toast.LENGTH_SHORT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes this screen directly and consumes the event; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private AlertDialog.Builder activeAlert;

	public void showActiveDialog() {
		// The builder is created once and reused, and each show() builds a new dialog from it.
		// Because the dialog is not cancelable, only its buttons close it. The positive button
		// opens MainActivity with "active" set to true and finishes this screen.
		if (activeAlert == null) {
			activeAlert = new AlertDialog.Builder(this).setTitle("提示").setMessage("您的账号已激活，赶快到云书架上看看吧！").setPositiveButton("马上去", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(UserActivity.this, MainActivity.class);
					intent.putExtra("active", true);
					startActivity(intent);
					UserActivity.this.finish();

				}
			}).setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			activeAlert.setCancelable(false);
		}
		activeAlert.show();
	}
}
