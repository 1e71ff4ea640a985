/*
 * Lets the user pick a recharge method inside the RechargeBaseActivity frame. Tapping either
 * option writes its code to SPUtil under recharge_way and closes the screen. No result Intent is
 * set, so the choice reaches other screens only through that stored value.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.zhifubao.SPUtil;

public class RechargeWaySelectActivity extends RechargeBaseActivity {

    //控件的创建
    private TextView recharge_way_select_prompt;
    private LinearLayout ll_recharge_way_select_zhifubao;
    private LinearLayout ll_recharge_way_select_weixin;

    //OnClickListener的创建
    private RechargeWaySelectOnClickListener onClickListener = new RechargeWaySelectOnClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before findView(), because the base class attaches the layout from
        // getContentView() to its frame.
        super.onCreate(savedInstanceState);

        findView();
        initData();
        setListener();

    }

    /**
     * findViewById
     */
    private void findView(){
        recharge_way_select_prompt = (TextView) findViewById(R.id.recharge_way_select_prompt);
        ll_recharge_way_select_zhifubao = (LinearLayout) findViewById(R.id.ll_recharge_way_select_zhifubao);
        ll_recharge_way_select_weixin = (LinearLayout) findViewById(R.id.ll_recharge_way_select_weixin);
    }

    /**
     * 初始化数据
     */
    private void initData(){

    }

    /**
     * 设置事件监听
     */
    private void setListener(){
        ll_recharge_way_select_zhifubao.setOnClickListener(onClickListener);
        ll_recharge_way_select_weixin.setOnClickListener(onClickListener);

    }

    @Override
    public View getContentView() {
        return View.inflate(this, R.layout.activity_recharge_way_select,null);
    }

    @Override
    public String getTitleContent() {
        return "充值方式";
    }

    class RechargeWaySelectOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                // Code 1 stands for the zhifubao row and code 2 for the weixin row; a later tap
                // overwrites the earlier value.
                case R.id.ll_recharge_way_select_zhifubao:
                    //支付宝充值
                    SPUtil.getInstance(RechargeWaySelectActivity.this).save("recharge_way",1);
                    finish();
                    break;
                case R.id.ll_recharge_way_select_weixin:
                    SPUtil.getInstance(RechargeWaySelectActivity.this).save("recharge_way",2);
                    finish();
                    break;
            }

        }
    }
}
