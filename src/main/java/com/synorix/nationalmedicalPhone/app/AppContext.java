/*
 * Sets up shared state once per process before any activity runs. It publishes the application
 * Context to MyApplication and AppContextHolder, initialises the image loader if that is not yet
 * done, and installs an OkHttp client whose cookies are kept by CacheManager.
 */
package com.synorix.nationalmedicalPhone.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.utils.ImageCacheUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import app.base.AppContextHolder;
import cache.CacheManager;
import okhttp3.OkHttpClient;

/**
 * 应用入口（清单中的 Application）
 */
public class AppContext extends Application {

	/** afinal 数据库版本 */
	public static final int DATABASE_VERSION = 1;

	/** 屏幕宽度，由书架界面写入，用于计算格子大小 */
	public static int contentWidth;

	@Override
	public void onCreate() {
		super.onCreate();
		MyApplication.mContext = getApplicationContext();
		AppContextHolder.context = MyApplication.mContext;
		if (!ImageLoader.getInstance().isInited()) {
			ImageCacheUtil.init(this);
		}
		OkHttpUtils.initClient(new OkHttpClient.Builder().cookieJar(CacheManager.getInstance()).build());
	}
}
