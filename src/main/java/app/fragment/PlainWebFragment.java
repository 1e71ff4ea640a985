/*
 * A bare web-page fragment that passes construction, page calls, view setup, data loading, key
 * handling and view creation to BaseWebFragment unchanged, apart from logging key events. Its
 * pause and resume hooks are empty, so nothing runs for them.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import app.log.AppLog;

@SuppressLint("ValidFragment")
public class PlainWebFragment extends BaseWebFragment {

    public PlainWebFragment(WebView param) {
        super(param);
    }

    public PlainWebFragment() {}

    @Override
    public void callWeb(String event, String param) {
        super.callWeb(event, param);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        super.onKeyEvent(keyCode, event);
        AppLog.e("  onKey ===");
    }

    /**
     * Overridden with an empty body, so whatever the base class does on web pause does not run for
     * this fragment. onWebResume below does the same.
     */
    @Override
    public void onWebPause() {
    }

    @Override
    public void onWebResume() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
