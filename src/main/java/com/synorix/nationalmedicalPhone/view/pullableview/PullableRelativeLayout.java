package com.synorix.nationalmedicalPhone.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * Content of PullToRefreshLayout holding the page WebView: it can be pulled once the WebView is
 * scrolled to its top (pull down) or bottom (pull up).
 */
public class PullableRelativeLayout extends RelativeLayout {

	private WebView mWebView;

	public PullableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWebView(WebView webView) {
		mWebView = webView;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return mWebView != null && mWebView.getParent() == this && mWebView.canScrollVertically(direction);
	}
}
