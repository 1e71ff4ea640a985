/*
 * Shows a course page from the "url" intent extra in an smtt WebView that is added at runtime into
 * rl_layout. The page gets a JsBridge under the JavaScript name "Elf". The wait dialog stays up
 * until a page finishes, and load errors go to handleLoadError with the intent URL. The webView
 * field is inherited, so the lifecycle callbacks check it for null before pausing, resuming or
 * destroying it.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.synorix.nationalmedicalPhone.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import androidx.annotation.Nullable;

import bridge.JsBridge;

public class CourseWebActivity extends BaseActivity {

    public CourseWebActivity webActivity;
    public String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_web);
        webActivity = this;
        initWebView();
    }

    private void initWebView() {

        RelativeLayout parent = (RelativeLayout) findViewById(R.id.rl_layout);
        webView = new WebView(webActivity);
        parent.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        webView.setWebViewClient(new CourseWebClient());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling never runs.
                return true;
            }
        });
        JsBridge jsBridge = new JsBridge(webActivity);

        webView.addJavascriptInterface(jsBridge, "Elf");
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        // Shown after loadUrl starts; CourseWebClient.onPageFinished hides it.
        webActivity.showWaitDialog();

        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void appCallWeb(String action, String param1, String param2) {
        super.appCallWeb(action, param1, param2);
    }

    public class CourseWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            webActivity.hideWaitDialog();
            if (webView != null) {
                webView.requestFocus();
            }

            // Clears the WebView cache, including disk files because of the true argument, after
            // every finished page, so later loads fetch content again.
            webView.clearCache(true);
        }


        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // Here url is the activity field, not a callback parameter, so handleLoadError always
            // receives the URL taken from the intent.
            handleLoadError(url);

        }
    }


    @Override
    public void onPause() {
        super.onPause();

        if (null != webView) {
            // Timers and the view are paused together here, and onResume undoes both, so page
            // activity halts while the screen is hidden.
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null != webView) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) webView.destroy();
    }
}
