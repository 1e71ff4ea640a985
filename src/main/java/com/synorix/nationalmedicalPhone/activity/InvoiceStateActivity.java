/*
 * Shows the outcome of an invoice issuing attempt, picking a success or a failure image and texts
 * from the state extra of the launching intent. onCreate binds the views first and then calls
 * showState, which writes into them. The back and next buttons both close the screen, while the
 * all-invoices button opens the invoice record list on top of it.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;

import androidx.annotation.NonNull;

public class InvoiceStateActivity
        extends Activity
        implements View.OnClickListener {

    //ui
    public ImageButton backButton;
    public ImageView imageView;
    public TextView          titleText;
    public TextView          subtitleText;
    public TextView          detailText;
    public Button            allInvoicesButton;
    public Button            nextButton;

    /**
     * Only the exact lowercase value success selects the success branch; any other value shows the
     * failure texts, including the tips string resource. The launching intent must carry the state
     * extra, because equals is called on it directly.
     */
    private void showState(){
        String state = getIntent().getStringExtra("state");
        if (state.equals("success")){
            imageView.setImageResource(R.mipmap.sucess);
            titleText.setText("开票成功");
            subtitleText.setText("开票成功");
            detailText.setText("您可以登录收票邮箱查看发票");
        }else {
            imageView.setImageResource(R.mipmap.fail);
            titleText.setText("开票失败");
            subtitleText.setText("开票失败");
            detailText.setText(getString(R.string.invoice_state_fail_tips));
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.image);
        titleText = (TextView) findViewById(R.id.tv_title);
        subtitleText = (TextView) findViewById(R.id.text1);
        detailText = (TextView) findViewById(R.id.text2);
        allInvoicesButton = (Button) findViewById(R.id.btn_all);
        allInvoicesButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // Next behaves like back and simply finishes this screen.
            case R.id.btn_next:
                finish();
                break;
            case R.id.btn_all:
                // This screen is not finished here, so going back from the record list returns to
                // it.
                startActivity(new Intent(this, InvoiceRecordActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before showState, which writes into the views it binds.
        setContentView(R.layout.activity_invoice_state);
        initViews();
        showState();
    }
}
