/*
 * Template for the recharge screens. onCreate inflates a shared frame with a back arrow and a
 * title, asks the subclass for its body through getContentView() and for its title through
 * getTitleContent(), and places the body in the frame. Subclasses must call super.onCreate before
 * looking up their own views, since those views exist only after the body is attached here. The
 * back arrow goes through clickFinishButton(), which subclasses may override.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;

public abstract class RechargeBaseActivity extends Activity {
    //控件的创建
    private ImageView iv_recharge_base_back;
    private TextView tv_recharge_base_title;
    private FrameLayout fl_recharge_base;


    private RechargeBaseOnClickListener onClickListener = new RechargeBaseOnClickListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_base);

        findView();
        initData();
        setListener();

    }

    private void findView() {
        iv_recharge_base_back = (ImageView) findViewById(R.id.iv_recharge_base_back);
        tv_recharge_base_title = (TextView) findViewById(R.id.tv_recharge_base_title);
        fl_recharge_base = (FrameLayout) findViewById(R.id.fl_recharge_base);
    }

    private void initData() {

        // Every recharge screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // getContentView() runs inside onCreate, before the subclass's own onCreate code
        // continues; a null return leaves the frame empty.
        View childView = getContentView();
        if(childView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            fl_recharge_base.addView(childView, params);
        }

        tv_recharge_base_title.setText(getTitleContent());
    }

    /**
     * 设置标题内容
     * @param title 标题
     */
    public void setTitleContent(String title){
        tv_recharge_base_title.setText(title);
    }

    private void setListener() {
        iv_recharge_base_back.setOnClickListener(onClickListener);
    }


    public abstract View getContentView();

    public abstract String getTitleContent();


    public void clickFinishButton() {
        finish();
    }

    //OnClickListener的创建
    class RechargeBaseOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.iv_recharge_base_back:
                    clickFinishButton();
                    break;

            }

        }
    }


}
