/*
 * Shows the user's account balance and leads to the transaction record and recharge screens.
 * Layout and title come from getContentView and getTitleContent, supplied to RechargeBaseActivity.
 * Every onResume asks ZhifuUtil for the balance again; its listener then reads "user_balance" from
 * SPUtil, with "-1" standing for no stored value, and fills in the text.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.zhifubao.SPUtil;
import com.synorix.nationalmedicalPhone.zhifubao.ZhifuUtil;
import com.synorix.nationalmedicalPhone.zhifubao.ZhifuUtil.OnGetUserAccountListener;

/**
 * 用户帐户页面，用户账户余额查询等
 */
public class UserAccountActivity extends RechargeBaseActivity {

	private TextView tv_user_account_balance;// 帐户余额
	private RelativeLayout rl_user_account_record;// 交易记录
	private TextView tv_user_account_recharge;// 充值
	private UserAccountOnClickListener userAccountOnClickListener = new UserAccountOnClickListener();
	/**
	 * One instance for the activity's life; the listener set in setListener stays attached to it
	 * across resumes.
	 */
	private ZhifuUtil zhifuUtil = new ZhifuUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are looked up only after super.onCreate, and the listener is attached before
		// the first onResume request.
		this.findView();
		this.initData();
		this.setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the balance refreshes after a recharge.
		zhifuUtil.getUserAccountBalance(getApplicationContext());
	}

	private void findView() {
		tv_user_account_balance = (TextView) findViewById(R.id.tv_user_account_balance);
		rl_user_account_record = (RelativeLayout) findViewById(R.id.rl_user_account_record);
		tv_user_account_recharge = (TextView) findViewById(R.id.tv_user_account_recharge);
	}

	private void initData() {

	}

	private void setListener() {
		rl_user_account_record.setOnClickListener(userAccountOnClickListener);
		tv_user_account_recharge.setOnClickListener(userAccountOnClickListener);
		
		zhifuUtil.setOnGetUserAccountListener(new OnGetUserAccountListener() {
			
			@Override
			public void getUserAccount() {
				String userBalance = SPUtil.getInstance(UserAccountActivity.this).getString("user_balance", "-1");
				// The "-1" default is treated as a failed query, the same as getUserAccountFail;
				// e.g. "50" shows "50 阅点".
				if("-1".equals(userBalance)){
					tv_user_account_balance.setText("账户余额查询失败");
				}else{
					tv_user_account_balance.setText(userBalance +" 阅点");
				}
			}
			
			@Override
			public void getUserAccountFail() {
				tv_user_account_balance.setText("账户余额查询失败");
			}
		});
	}

	class UserAccountOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_user_account_record:// 交易记录
				startActivity(new Intent(UserAccountActivity.this,RecordActivity.class));
				break;
			case R.id.tv_user_account_recharge:// 充值中心
				startActivity(new Intent(UserAccountActivity.this, RechargeActivity.class));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public View getContentView() {
		return View.inflate(this, R.layout.activity_user_account, null);
	}

	@Override
	public String getTitleContent() {
		return "账户信息";
	}

}
