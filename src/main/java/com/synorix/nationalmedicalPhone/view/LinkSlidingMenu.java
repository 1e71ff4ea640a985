package com.synorix.nationalmedicalPhone.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.synorix.nationalmedicalPhone.view.slidingmenu.SlidingMenu;

/**
 * Link page that slides in from the right and slides out to the right to close its activity.
 * It can be dragged out by its description pane (the top descriptionHeight pixels below the
 * status bar).
 */
public class LinkSlidingMenu extends SlidingMenu {

	private int mStatusBarHeight;
	private int mDescriptionHeight;

	public LinkSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始时页面在屏幕右侧之外
		setMenuShowing(true);
	}

	public void setCenterView(View view) {
		setContent(view);
	}

	public void setStatusBarHeight(int statusBarHeight) {
		mStatusBarHeight = statusBarHeight;
	}

	public void setDescriptionHeight(int descriptionHeight) {
		mDescriptionHeight = descriptionHeight;
	}

	/** 页面滑入 */
	public void smoothScrollToLeft() {
		showContent();
	}

	/** 页面滑出，结束后关闭所在的 Activity */
	public void smoothScrollToRight() {
		showMenu();
	}

	@Override
	protected boolean canStartDrag(MotionEvent ev) {
		return !isMenuShowing() && ev.getRawY() - mStatusBarHeight < mDescriptionHeight;
	}

	@Override
	protected void onOpened() {
		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			// 正常关闭：打开者据此允许再打开下一个链接
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			activity.overridePendingTransition(0, 0);
		}
	}
}
