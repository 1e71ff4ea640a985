/*
 * Shows the outcome of a recharge inside the RechargeBaseActivity frame. The user name and email
 * come from ZhifuUtil.getAttribute, and the recharged amount comes from the pointRecharge extra.
 * The balance is requested from ZhifuUtil and rendered by the listener set in setListener(). The
 * record row opens RecordActivity, and the known button closes the screen.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.zhifubao.SPUtil;
import com.synorix.nationalmedicalPhone.zhifubao.ZhifuUtil;

public class RechargeResultActivity extends RechargeBaseActivity {

    //控件的创建
    private ImageView iv_recharge_result_isSucceed;
    private TextView tv_recharge_result_isSucceed;
    private TextView tv_recharge_result_userName;
    private TextView tv_recharge_result_userMailbox;
    private TextView tv_recharge_result_amount;
    private TextView tv_recharge_result_userBalance;
    private RelativeLayout rl_recharge_result_record;
    private TextView tv_recharge_result_known;

    //常量的创建
    protected static final int WHAT_BALANCE_READY = 1;

    //ZhifuUtil的创建
    private ZhifuUtil zhifuUtil = new ZhifuUtil();

    //OnClickListener的创建
    private MyOnClickListener onClickListener = new MyOnClickListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first: it inflates the body from getContentView() into the base
        // frame, and only then can findView() locate these views.
        super.onCreate(savedInstanceState);

        findView();
        initData();
        setListener();
    }

    /**
     * findViewById
     */
    private void findView() {

        iv_recharge_result_isSucceed = (ImageView) findViewById(R.id.iv_recharge_result_isSucceed);
        tv_recharge_result_isSucceed = (TextView) findViewById(R.id.tv_recharge_result_isSucceed);
        tv_recharge_result_userName = (TextView) findViewById(R.id.tv_recharge_result_userName);
        tv_recharge_result_userMailbox = (TextView) findViewById(R.id.tv_recharge_result_userMailbox);
        tv_recharge_result_amount = (TextView) findViewById(R.id.tv_recharge_result_amount);
        tv_recharge_result_userBalance = (TextView) findViewById(R.id.tv_recharge_result_userBalance);
        rl_recharge_result_record = (RelativeLayout) findViewById(R.id.rl_recharge_result_record);
        tv_recharge_result_known = (TextView) findViewById(R.id.tv_recharge_result_known);

    }

    /**
     * 初始化数据
     */
    private void initData() {

        tv_recharge_result_userName.setText(ZhifuUtil.getAttribute(this, "user_Name"));
        // A missing pointRecharge extra shows 0; a value of 50 is shown as 50 followed by the 阅点
        // unit.
        tv_recharge_result_amount.setText(getIntent().getIntExtra("pointRecharge", 0) + "阅点");
        tv_recharge_result_userMailbox.setText(ZhifuUtil.getAttribute(this, "user_Email"));
        // Starts the balance request; nothing is returned here, and the value is read back in the
        // listener registered in setListener().
        zhifuUtil.getUserAccountBalance(this);
    }

    /**
     * 设置事件监听
     */
    private void setListener() {
        rl_recharge_result_record.setOnClickListener(onClickListener);
        tv_recharge_result_known.setOnClickListener(onClickListener);
        zhifuUtil.setOnGetUserAccountListener(new ZhifuUtil.OnGetUserAccountListener() {
            @Override
            public void getUserAccount() {
                // The balance is read from SPUtil rather than from the callback. Because -1 is the
                // default passed here, a missing user_balance entry shows the failure text, and so
                // does an explicit -1. A stored 120 shows as 120 followed by the 阅点 unit.
                String userBalance = SPUtil.getInstance(RechargeResultActivity.this).getString("user_balance",
                        "-1");
                if ("-1".equals(userBalance)) {
                    tv_recharge_result_userBalance.setText("账户余额查询失败");
                } else {
                    tv_recharge_result_userBalance.setText(userBalance + "阅点");
                }
            }

            @Override
            public void getUserAccountFail() {
                // A failed query shows the same failure text as a missing stored value.
                tv_recharge_result_userBalance.setText("账户余额查询失败");
            }
        });

    }

    @Override
    public View getContentView() {
        // Inflated without a parent; the base class supplies MATCH_PARENT layout parameters when
        // it adds the view to its frame.
        return View.inflate(this, R.layout.activity_recharge_result, null);
    }

    @Override
    public String getTitleContent() {
        return "充值成功";
    }

    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rl_recharge_result_record:
                    // RecordActivity opens on top, and this screen stays on the back stack.
                    startActivity(new Intent(RechargeResultActivity.this, RecordActivity.class));
                    break;
                case R.id.tv_recharge_result_known:
                    finish();
                    break;
            }

        }
    }
}
