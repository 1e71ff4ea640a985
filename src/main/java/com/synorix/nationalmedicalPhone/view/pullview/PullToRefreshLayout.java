package com.synorix.nationalmedicalPhone.view.pullview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Book-city pull to refresh: the reader's layout without the tap callbacks.
 */
public class PullToRefreshLayout extends com.synorix.nationalmedicalPhone.view.pullableview.PullToRefreshLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		setOnRefreshListener(new com.synorix.nationalmedicalPhone.view.pullableview.PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(com.synorix.nationalmedicalPhone.view.pullableview.PullToRefreshLayout p) {
				listener.onRefresh(PullToRefreshLayout.this);
			}

			@Override
			public void onLoadMore(com.synorix.nationalmedicalPhone.view.pullableview.PullToRefreshLayout p) {
				listener.onLoadMore(PullToRefreshLayout.this);
			}

			@Override
			public void onSingleTapUp() {
			}

			@Override
			public void onDoubleTapUp() {
			}
		});
	}
}
