/*
 * Sets up the home screen. It saves the signed-in user, starts a background fetch of the full
 * profile, wires the tab bar and menu buttons, and shows the local shelf. Tabs are created lazily
 * into tabs[] and afterwards only hidden or shown, so each one keeps its state. The work that
 * needs the shelf tab (switching to the cloud tab, an update offer or a book update, then
 * checkShelf) is posted to handler so it runs after onCreate returns.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Update;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.fragment.BookCityFragment;
import com.synorix.nationalmedicalPhone.fragment.BookcaseFragment;
import com.synorix.nationalmedicalPhone.fragment.FindFragment;
import com.synorix.nationalmedicalPhone.fragment.OnlineBookcaseFragment;
import com.synorix.nationalmedicalPhone.sync.GetUserInfoSyncTask;
import com.synorix.nationalmedicalPhone.sync.GetUserInfoSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 主界面：本地书架、云书架、书城、发现四个标签页
 */
public class MainActivity extends BaseActivity implements BookcaseFragment.OnBookcaseFragmentClickListener,
		OnlineBookcaseFragment.OnlineBookcaseFragmentClickListener {

	/**
	 * Index i here is the tab index used by tabs, newTab and current; index 0 is the local shelf,
	 * which other code casts to BookcaseFragment.
	 */
	private static final int[] TAB_IDS = { R.id.tab_bookcase, R.id.tab_cloud, R.id.tab_bookcity, R.id.tab_find };

	private final Fragment[] tabs = new Fragment[TAB_IDS.length];

	/**
	 * -1 means no tab is shown yet, so the first showTab hides nothing.
	 */
	private int current = -1;

	private TextView btnEdit;

	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 登录界面传来的用户保存为本地用户，各界面从中读取token
		User user = (User) getIntent().getSerializableExtra("user");
		// Falls back only when the intent carries no user and none is saved. With a saved user and
		// no extra, user stays null and the saved user is kept untouched.
		if (user == null && FinalUtil.getFinalDb(this).findAll(User.class).isEmpty()) {
			// 启动页、引导页不带用户：取另一版本界面的当前用户（启动页的游客登录）
			user = MyApplication.getUser();
		}
		if (user != null) {
			// 30 * 24 * 3600 * 1000L is 2,592,000,000 ms; the L makes the last step long, so the
			// product cannot overflow int.
			if (TextUtils.isEmpty(user.getOutDate())) {
				// 该登录不返回有效期：离线使用期与书城登录相同，为30天
				user.setOutDate(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 30 * 24 * 3600 * 1000L)));
			}
			FinalDb db = FinalUtil.getFinalDb(this);
			// Deleting before saving keeps exactly one saved user.
			db.deleteAll(User.class);
			db.save(user);
			// 用主版本的用户信息（昵称、手机、邮箱、头像、性别、学校等，主版本登录所得）补全保存的用户
			final String userId = user.getId();
			GetUserInfoSyncTaskBean bean = new GetUserInfoSyncTaskBean();
			// The profile request sends the token as its uuid.
			bean.setUuid(user.getToken());
			new GetUserInfoSyncTask(getApplicationContext(), new ISyncListener() {
				@Override
				public void onSyncProgress(int step, int cur, int total) {
				}

				@Override
				public void onSyncEnd(SyncTaskBackInfo result) {
					User info = (User) result.getData();
					// Only a non-null profile whose isVerify() is null is written. It takes the
					// saved user's id so the update targets that row, and any other result leaves
					// the saved user as it is.
					if (info != null && info.isVerify() == null) {
						info.setId(userId);
						db.update(info);
					}
				}

				@Override
				public void onSyncCancelled() {
				}
			}).execute(new SyncTaskInfo(bean));
		}
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		int[] entries = { R.id.btn_user, R.id.btn_account, R.id.btn_message, R.id.btn_exam, R.id.btn_update,
				R.id.btn_help, R.id.btn_cloud_search };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		btnEdit = (TextView) findViewById(R.id.btn_edit);
		btnEdit.setOnClickListener(this);
		showTab(0);
		// The extras are read now because the posted runnable runs later; tabs[0] already exists
		// there because showTab(0) created it above.
		final boolean active = getIntent().getBooleanExtra("active", false);
		final Serializable update = getIntent().getSerializableExtra("update");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (active) {
					showTab(1);
				}
				if (update instanceof Update) {
					offerUpdate((Update) update);
				} else if (update instanceof ZbundBean) {
					((BookcaseFragment) tabs[0]).startUpdate((ZbundBean) update);
				}
				handler.post(checkShelf);
			}
		});
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	/** 本地书架载入后：检查 imed 中待安装的书，并取借阅到期列表 */
	private final Runnable checkShelf = new Runnable() {
		@Override
		public void run() {
			BookcaseFragment bookcase = (BookcaseFragment) tabs[0];
			// A null list means the shelf has not loaded yet, so the check retries every 100 ms
			// and stops once the screen is finishing.
			if (bookcase.getLocalZbundBeans() == null) {
				if (!isFinishing()) {
					handler.postDelayed(this, 100);
				}
				return;
			}
			bookcase.checkInstallBooks();
			bookcase.getOutDate();
		}
	};

	private void offerUpdate(Update update) {
		new AlertDialog.Builder(this).setTitle(getString(R.string.update_title))
				.setMessage(update.getVersion() + "\n" + (update.getContent() == null ? "" : update.getContent()))
				.setPositiveButton(getString(R.string.update_now), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(MainActivity.this, UpdateActivity.class));
					}
				}).setNegativeButton(getString(R.string.update_later), null).show();
	}

	private void showTab(int index) {
		// Re-selecting the current tab does nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(tabs[current]);
		}
		if (tabs[index] == null) {
			tabs[index] = newTab(index);
			// The first visit adds the fragment; later visits only show it, so its views and state
			// survive tab switches.
			ft.add(R.id.main_container, tabs[index]);
		} else {
			ft.show(tabs[index]);
		}
		ft.commit();
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		btnEdit.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		// current changes last, after the old tab has been hidden using the previous value.
		current = index;
	}

	private Fragment newTab(int index) {
		switch (index) {
			case 0:
				return new BookcaseFragment();
			case 1:
				return new OnlineBookcaseFragment();
			case 2:
				return new BookCityFragment();
			default:
				// Any index other than 0-2 gives the find tab; only 3 is used.
				return new FindFragment();
		}
	}

	@Override
	protected void onClickEvent(View v) {
		// Tab buttons are matched first by their position in TAB_IDS. The switch handles the menu
		// buttons, and unknown ids do nothing.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				showTab(i);
				return;
			}
		}
		switch (v.getId()) {
			case R.id.btn_edit:
				BookcaseFragment bookcase = (BookcaseFragment) tabs[0];
				bookcase.setEdit(!bookcase.isEdit());
				break;
			case R.id.btn_user:
				startActivity(new Intent(this, UserActivity.class));
				break;
			case R.id.btn_account:
				startActivity(new Intent(this, UserAccountActivity.class));
				break;
			case R.id.btn_message:
				startActivity(new Intent(this, MessageActivity.class));
				break;
			case R.id.btn_exam:
				startActivity(new Intent(this, ExamActivity.class));
				break;
			case R.id.btn_update:
				startActivity(new Intent(this, UpdateActivity.class));
				break;
			case R.id.btn_help:
				startActivity(new Intent(this, HelpActivity.class));
				break;
			case R.id.btn_cloud_search:
				Intent search = new Intent(this, CloudBookSearchActivity.class);
				search.putExtra("zbundBean", (Serializable) getLocalZbundBeanList());
				startActivity(search);
				break;
		}
	}

	@Override
	public void onEditClick(int btnState) {
		btnEdit.setText(btnState == STATE_FINISH ? R.string.bookcase_finish : R.string.bookcase_edit);
	}

	@Override
	public List<ZbundBean> getLocalZbundBeanList() {
		List<ZbundBean> list = tabs[0] == null ? null : ((BookcaseFragment) tabs[0]).getLocalZbundBeans();
		// Never returns null: it gives an empty list when tab 0 is not created or its list has not
		// loaded.
		return list == null ? new ArrayList<ZbundBean>() : list;
	}

	@Override
	public void onBackPressed() {
		// Back first leaves shelf edit mode and stops there; only a second back goes further.
		if (tabs[0] != null && current == 0 && ((BookcaseFragment) tabs[0]).isEdit()) {
			((BookcaseFragment) tabs[0]).setEdit(false);
			return;
		}
		// On the find tab, back(null) is called and the default back still follows.
		if (current == 3) {
			((FindFragment) tabs[3]).back(null);
		}
		super.onBackPressed();
	}

	public Handler getHandler() {
		return handler;
	}
}
