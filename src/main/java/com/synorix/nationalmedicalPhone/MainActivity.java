/*
 * Hosts the main screen: after the BaseActivity setup it only inflates activity_main and adds no
 * logic of its own.
 */
package com.synorix.nationalmedicalPhone;

import android.os.Bundle;

import com.synorix.nationalmedicalPhone.activity.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
