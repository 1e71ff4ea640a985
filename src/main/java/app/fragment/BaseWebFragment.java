package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synorix.nationalmedicalPhone.activity.BaseActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import bridge.JsBridge;

/**
 * 网页碎片基类：X5 WebView 铺满碎片，页面通过 Elf 桥调用 app，callWeb 调用页面的 Elf.AppCallWeb。
 * 宿主须为 BaseActivity；参数 "url" 给出时 initData 加载它
 */
@SuppressLint("ValidFragment")
public class BaseWebFragment extends Fragment {

    public BaseActivity activity;
    public WebView webView;
    public String url;

    public BaseWebFragment() {
    }

    public BaseWebFragment(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(activity);
        if (webView == null) {
            webView = new WebView(activity);
        } else if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        layout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView(layout);
        initData();
        return layout;
    }

    /** 加 Elf 桥，结果回到本碎片的页面 */
    public void initView(View view) {
        webView.addJavascriptInterface(new JsBridge(activity) {
            @Override
            protected void reply(String sn, String command, String response) {
                runScript(sn, command, response);
            }
        }, "Elf");
    }

    public void initData() {
        if (url == null && getArguments() != null) {
            url = getArguments().getString("url");
        }
        if (!TextUtils.isEmpty(url)) {
            setupWebView();
            webView.loadUrl(url);
        }
    }

    /** 页面设置：脚本、DOM 存储、不用缓存；加载完隐藏等待框，失败交给宿主 */
    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (activity != null) activity.hideWaitDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (activity != null) activity.handleLoadError(url);
            }
        });
    }

    /** 调用页面脚本 Elf.AppCallWeb(事件, 数据, "") */
    public void callWeb(String event, String param) {
        runScript("", event, param);
    }

    private void runScript(String sid, String method, String json) {
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:Elf.AppCallWeb(" + JSONObject.quote(method) + ","
                + JSONObject.quote(json == null ? "" : json) + "," + JSONObject.quote(sid == null ? "" : sid) + ")");
    }

    /** 宿主把按键交给碎片；基类不处理 */
    public void onKeyEvent(int keyCode, KeyEvent event) {
    }

    public void onWebPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onWebResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onWebPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onWebResume();
    }
}
