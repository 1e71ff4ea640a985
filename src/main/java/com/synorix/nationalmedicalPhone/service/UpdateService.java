/*
 * Downloads a new APK on a background thread, shows its progress in a notification, and opens the
 * installer when done. onStartCommand derives the target file from the intent extras and calls
 * startDownload, which a bound client can also reach through UpdateBinder. The downloading flag
 * turns away a start while one is running, and the service stops itself when the thread ends, on
 * success or failure. Every notification uses one id, so progress, done and failed replace one
 * another.
 */
package com.synorix.nationalmedicalPhone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * APK自升级下载服务：后台线程下载新版本，通知栏显示进度，完成后打开安装
 */
public class UpdateService extends Service {

	// 与UpdateActivity的下载通知同一个id
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "update";

	private NotificationManager mNotificationManager;
	/**
	 * Tied to the main looper so the installer and the failure toast are started on the UI thread,
	 * not on the download thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * volatile because the download thread clears it while other threads read it.
	 */
	private volatile boolean downloading = false;

	public class UpdateBinder extends Binder {
		public UpdateService getService() {
			return UpdateService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new UpdateBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// UpdateDialog启动时带下载地址和版本号
		String url = intent == null ? null : intent.getStringExtra("apkURL");
		if (url != null) {
			// apkPath carries the version: for "1.1" the file is <SD path>/apk/<app
			// name>_v1.1.apk.
			startDownload(url, FileUtil.getSDPath(this) + "/apk/" + getString(R.string.app_name) + "_v" + intent.getStringExtra("apkPath") + ".apk");
		}
		// The service is not restarted after being killed, so an interrupted download must be
		// started again.
		return START_NOT_STICKY;
	}

	/** 开始下载,已在下载时忽略 */
	public void startDownload(final String url, final String target) {
		if (downloading) {
			return;
		}
		downloading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(target);
				try {
					download(url, file);
					notifyDone(file);
				} catch (Exception e) {
					e.printStackTrace();
					// Removes the partial file so a broken APK is not left behind.
					file.delete();
					notifyFailed();
				} finally {
					downloading = false;
					// In the finally block so that a failed attempt also clears the flag and ends
					// the service.
					stopSelf();
				}
			}
		}).start();
	}

	private void download(String address, File file) throws Exception {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// -1 when the server sends no length, which makes the progress bar indeterminate.
			long total = conn.getContentLength();
			long done = 0;
			int lastPercent = -1;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					// Example: total 2,000,000 and done 1,010,000 give 50. With an unknown total
					// the percent stays 0.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// A notification is posted only when the whole percent changes, not on every 8
					// KB read, so a known-length download posts at most 101 of them.
					if (percent != lastPercent) {
						lastPercent = percent;
						notifyProgress(file.getName(), percent, total <= 0);
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private Notification.Builder newBuilder(String title) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// From API 26 notifications need a channel. Creating one that already exists has no
			// effect, so it is simply repeated for each build.
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "更新", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		return builder.setSmallIcon(R.drawable.small_icon).setContentTitle(title);
	}

	private void notifyProgress(String title, int percent, boolean unknown) {
		Notification.Builder builder = newBuilder(title).setContentText(unknown ? "正在下载" : percent + "%")
				.setProgress(100, percent, unknown).setOngoing(true).setOnlyAlertOnce(true);
		mNotificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	private void notifyDone(File file) {
		final Intent install = new Intent(Intent.ACTION_VIEW);
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(this, "com.synorix.nationalmedicalPhone.fileprovider", file)
				: Uri.fromFile(file);
		install.setDataAndType(uri, "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Recent API levels require a mutability flag on PendingIntents; FLAG_IMMUTABLE exists
		// from API 23.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, install, flags);
		Notification.Builder builder = newBuilder(file.getName()).setContentText("下载完成,点击安装")
				.setContentIntent(pIntent).setAutoCancel(true);
		mNotificationManager.notify(NOTIFICATION_ID, builder.build());
		// The installer is also opened directly, without waiting for a tap on the notification.
		handler.post(new Runnable() {

			@Override
			public void run() {
				startActivity(install);
			}
		});
	}

	private void notifyFailed() {
		Notification.Builder builder = newBuilder(getString(R.string.app_name)).setContentText("下载失败").setAutoCancel(true);
		mNotificationManager.notify(NOTIFICATION_ID, builder.build());
		// A toast needs a looper thread, so it is shown through the main handler.
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
