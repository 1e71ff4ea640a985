/*
 * Shows the app's version name and two rows that each open a fixed web page inside
 * NavigationWebActivity: layout1 opens the portal site and layout2 the agreement page.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;

import androidx.annotation.Nullable;

import app.common.ProcessUtil;

public class VersionInfoActivity extends Activity implements View.OnClickListener {

    private  ImageButton backButton;
    private TextView versionText;
    private RelativeLayout websiteLayout,agreementLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        versionText = (TextView)findViewById(R.id.version_text);
        String version = ProcessUtil.getVersionName(this);
        versionText.setText("版本：" + version);
        backButton = (ImageButton)findViewById(R.id.ib_back);
        // The back button has its own listener, so onClick only has to handle the two rows.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        websiteLayout = (RelativeLayout)findViewById(R.id.layout1);
        websiteLayout.setOnClickListener(this);

        agreementLayout =(RelativeLayout)findViewById(R.id.layout2);
        agreementLayout.setOnClickListener(this);
    }

    /**
     * Passes the address under the "url" extra key, so a change to that key must match what
     * NavigationWebActivity reads.
     */
    private void openWebPage(String url){
        Intent intent = new Intent(this, NavigationWebActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the two row ids are handled; any other view id falls through and does nothing.
        switch (v.getId()){
            case R.id.layout1:
                openWebPage("http://www.portal.example");
                break;
            case R.id.layout2:
                openWebPage("https://mall.portal.example/upload/agreehtml/agreement.html");
                break;
        }
    }
}
