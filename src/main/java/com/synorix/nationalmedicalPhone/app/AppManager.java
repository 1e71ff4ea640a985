/*
 * Process-wide singleton keeping open activities in a stack. Every method is synchronized on the
 * instance, so add, remove and finish-all may come from any thread.
 */
package com.synorix.nationalmedicalPhone.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈管理：BaseActivity 创建时入栈，销毁时出栈
 */
public class AppManager {

	private static final AppManager instance = new AppManager();

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 结束所有界面 */
	public synchronized void finishAllActivity() {
		// Iterates over a copy so the stack may change while activities are being finished without
		// disturbing the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
