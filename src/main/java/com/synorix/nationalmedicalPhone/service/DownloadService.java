/*
 * Runs book-bundle downloads as a bound Android service. Callers queue a ZbundBean with
 * addDownloadTask, which wraps it in a MyDownloadThread and runs it on a five-thread pool. The
 * threads report back through a Handler by message code: the code-100 branch checks the files on
 * disk to decide whether to start a resumable xUtils HTTP download, and the 200, 300 and 400
 * branches clean up and pass results to the single OnProgressListener. Two shared collections
 * track the work: downloadTaskList holds threads not yet finished, and currentDownloadTask maps
 * each ZS9ID to its HTTP handle so it can be cancelled. onStartCommand has to run before any task
 * is added, because it builds the pool and both collections and loads the user whose fields go
 * into download URLs.
 */
package com.synorix.nationalmedicalPhone.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.thread.MyDownloadThread;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalDb;

/**
 * 下载服务器(支持断点续传,多线程下载）
 * 服务管理多个下载任务
 * 封装下载进度接口
 */
public class DownloadService extends Service {

	/**
	 * Set to this in onStartCommand and used as the context for paths, the database and new
	 * threads; it stays null until the first start command.
	 */
	private DownloadService INSTANCE;
	// 线程池
	private MyThreadPoolExecutor threadPool = null;
	// 核心线程数
	private final int CORE_SIZE = 5;
	// 线程池最大线程数
	private final int MAX_SIZE = 5;
	// 线程池缓存队列数
	private final int QUEUE_SIZE = 1000;
	// 线程存活时间
	private final long ALIVE_TIME = 10L;
	// 时间单位
	private final TimeUnit T_Unit = TimeUnit.SECONDS;
	// 队列
	private BlockingQueue<Runnable> queue = null;
	// 队列满时的拒绝方式
	private RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.DiscardPolicy();
	/**
	 * Only one listener is held, and addOnProgressListener replaces any earlier one; every
	 * callback site checks it for null.
	 */
	private OnProgressListener onProgressListener;
	/**
	 * Threads queued or running, matched by getThreadId against ZS9ID; every iterate-then-remove
	 * step locks on the Vector itself.
	 */
	private Vector<MyDownloadThread> downloadTaskList = null;
	/**
	 * ZS9ID to xUtils download handle; a later startDownload for the same ID overwrites the entry.
	 */
	private HashMap<String, HttpHandler<File>> currentDownloadTask = null;
	private User user;
	/**
	 * The user's token, sent as userId in bundle URLs.
	 */
	private String uuid;

	@Override
	public IBinder onBind(Intent arg0) {
		// Bound clients only get a way back to this instance through getService.
		return new DownloadBinder();
	}

	/** 获取目标文件目录 */
	private String getTargetPath(final ZbundBean zbundBean) {
		String target = null;
		try {
			// Update packages and full bundles go to separate folders under the path FileUtil
			// returns, and the folder is created on first use.
			if (zbundBean.isUpdating()) {
				target = FileUtil.getSDPath(INSTANCE) + "/book/update/";
			} else {
				target = FileUtil.getSDPath(INSTANCE) + "/book/bundles/";
			}
			File targetFile = new File(target);
			if (!targetFile.exists()) {
				targetFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return target;
	}

	// 消息处理
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Each message carries a ZbundBean in obj, and msg.what selects the action.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			// Decides from disk whether a bundle still needs fetching: the encrypted download
			// lives at target+ZS9ID and the decrypted file at the same name with the encryption
			// suffix cut off.
			case 100: {
				ZbundBean zbundBean = (ZbundBean) msg.obj;
				String token = "";
				String type = "";
				// A null school or type becomes an empty string, so the query string never holds
				// "null".
				if (user.getSchool() != null) {
					token = user.getSchool();
				}
				if (user.getType() != null) {
					type = user.getType();
				}
				String url = "";
				// An update uses the first upgrade's package URL as it is; a full bundle gets
				// userId, school and userType query parameters.
				if(zbundBean.isUpdating()){
					url = zbundBean.getBookUpgrades().get(0).getUppackage();
				}else{
					url = zbundBean.getZURL() + "?userId=" + uuid + "&school="
							+ token + "&userType=" + type;
				}
				String target = getTargetPath(zbundBean);
				// id stays null for names that don't end in .pdf.enc or .med.enc
				// (case-insensitive), and the message then does nothing.
				String id = null;
				// 根据文件后缀得到解密后的文件名
				if (zbundBean.getZS9ID().toLowerCase(Locale.US)
						.endsWith(".pdf.enc")) {
					// Cuts at the first ".enc", so "A.pdf.enc" becomes "A.pdf".
					id = zbundBean.getZS9ID().substring(0,
							zbundBean.getZS9ID().indexOf(".enc"));
				} else if (zbundBean.getZS9ID().toLowerCase(Locale.US)
						.endsWith(".med.enc")) {
					// "A.med.enc" becomes "A", cut at the first ".med.enc".
					id = zbundBean.getZS9ID().substring(0,
							zbundBean.getZS9ID().indexOf(".med.enc"));
				}
				if (id != null) {
					File targetFile = new File(target + zbundBean.getZS9ID());
					File file = new File(target + id);
					// A length equal to the server's fileSize means the encrypted file is
					// complete, so matching threads are ended instead of downloading again.
					if (FileUtil.getFileLength(targetFile) == zbundBean.getFileSize()) {

						// 下载后文件大小与服务器大小一致时，结束下载线程
						for (Iterator<MyDownloadThread> it = new ArrayList<MyDownloadThread>(downloadTaskList)
								.iterator(); it.hasNext();) {
							// Iterating an ArrayList copy keeps the loop from failing if other
							// threads change the Vector meanwhile.
							MyDownloadThread download = it.next();
							String threadId = download.getThreadId();
							if (threadId != null
									&& threadId.equals(zbundBean.getZS9ID())) {
								download.setDownloaded(true);
								download.interruptThread();
							}
						}
						return;
					}
					// Both conditions together mean only "decrypted file absent": the download
					// starts, resuming into any partial encrypted file.
					if ((targetFile.exists() && !file.exists())
							|| (!targetFile.exists() && !file.exists())) {
						startDownload(url, target + zbundBean.getZS9ID(),
								zbundBean);
						break;
					}
					// Both conditions together mean only "decrypted file present", so no download
					// is needed.
					if ((!targetFile.exists() && file.exists())
							|| (targetFile.exists() && file.exists())) {
						// 解密后的文件已存在，结束下载线程
						for (Iterator<MyDownloadThread> it = new ArrayList<MyDownloadThread>(downloadTaskList)
								.iterator(); it.hasNext();) {
							MyDownloadThread download = it.next();
							String threadId = download.getThreadId();
							if (threadId != null
									&& threadId.equals(zbundBean.getZS9ID())) {
								download.setDownloaded(true);
								download.interruptThread();
							}
						}
						break;
					}
				}
			}
				break;
			case 200: { // 下载完成
				// Removes every thread with this ZS9ID under the list lock, then drops its HTTP
				// handle.
				ZbundBean zbean = (ZbundBean) msg.obj;
				// 停止下载线程（一般针对下载完成时）
				synchronized (downloadTaskList) {
					List<MyDownloadThread> delList = new ArrayList<MyDownloadThread>();
					for (Iterator<MyDownloadThread> it = downloadTaskList
							.iterator(); it.hasNext();) {
						MyDownloadThread download = it.next();
						String threadId = download.getThreadId();
						if (threadId != null
								&& threadId.equals(zbean.getZS9ID())) {
							delList.add(download);
						}
					}
					// Matches are collected first and removed afterwards, because removing inside
					// the iterator loop would break it.
					downloadTaskList.removeAll(delList);
				}
				// 移除当前下载任务
				synchronized (currentDownloadTask) {
					currentDownloadTask.remove(zbean.getZS9ID());
				}

				// 没有升级包时通知下载成功，否则继续下载升级包
				if (onProgressListener != null
						&& (zbean.getBookUpgrades() == null || zbean
								.getBookUpgrades().size() == 0)) {
					onProgressListener.onSuccess(zbean);
				} else if (zbean.getBookUpgrades() != null
						&& zbean.getBookUpgrades().size() > 0) {
					// 更新版本时，将ZbundBean的ZS9ID字段设置成教材的ID_版本号.med.enc
					zbean.setZS9ID(zbean.getZS9ID() + "_"
							+ zbean.getBookUpgrades().get(0).getUpversion()
							+ ".med.enc");
					addDownloadTask(zbean);
				}
			}
				break;
			case 300: { // 下载失败
				ZbundBean zBean = (ZbundBean) msg.obj;
				// Codes 300 and 400 only pass the bean on to the listener.
				if (onProgressListener != null) {
					onProgressListener.onFailure(zBean);
				}
			}
				break;
			case 400: { // 下载开始时
				ZbundBean zBeaN = (ZbundBean) msg.obj;
				if (onProgressListener != null) {
					onProgressListener.onStart(zBeaN);
				}
			}
				break;
			default:
				break;
			}
			// Hands the message to the base Handler after the switch; the complete-file branch of
			// code 100 returns before reaching here.
			super.dispatchMessage(msg);
		}
	};

	/**
	 * 自定义线程池ThreadPoolExecutor
	 * 
	 */
	private class MyThreadPoolExecutor extends ThreadPoolExecutor {

		public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
				long keepAliveTime, TimeUnit unit,
				BlockingQueue<Runnable> workQueue,
				RejectedExecutionHandler handler) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
					workQueue, handler);
		}

		@Override
		protected void beforeExecute(Thread t, Runnable r) {
			super.beforeExecute(t, r);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			// 删除downloadTaskList中执行完的线程
			MyDownloadThread thread = (MyDownloadThread) r;
			synchronized (downloadTaskList) {
				downloadTaskList.remove(thread);
			}
			LogUtil.info(DownloadService.class,
					"----------------------------" + thread.getThreadId()
							+ "::任务被移除");
			super.afterExecute(r, t);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		INSTANCE = this;
		if (threadPool == null) {
			// Core and maximum are both 5, so at most five threads run at once and the rest wait
			// in a queue of 1000. Past that, DiscardPolicy drops new submissions without an
			// exception.
			queue = new LinkedBlockingQueue<Runnable>(QUEUE_SIZE);
			threadPool = new MyThreadPoolExecutor(CORE_SIZE, MAX_SIZE, ALIVE_TIME,
					T_Unit, queue, rejectedHandler);
			downloadTaskList = new Vector<MyDownloadThread>();
			currentDownloadTask = new HashMap<String, HttpHandler<File>>();
		}

		// Re-read on every start command; the first stored User supplies school, type and token.
		FinalDb aFinalDb = FinalUtil.getFinalDb(INSTANCE);
		List<User> users = aFinalDb.findAll(User.class);
		if (users != null && users.size() > 0) {
			user = users.get(0);
			uuid = user.getToken();
		}
		// The pool and collections are built by the first start command only and kept for later
		// ones, so tracked tasks stay reachable from this service.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Bound clients call getService to reach addDownloadTask, stopDownload and the other public
	 * methods.
	 */
	public class DownloadBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	/**
	 * 利用xUtil框架开始执行下载操作
	 * 
	 * @param url
	 * @param target
	 */
	private void startDownload(String url, String target, final ZbundBean zbundBean) {

		HttpUtils http = new HttpUtils();
		// The true argument asks xUtils to resume into an existing partial file at target; the
		// handle is stored after this call so stopDownload can cancel it.
		HttpHandler<File> handler = http.download(url, target, true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						// 下载目标zbundBean
						LogUtil.info("----------------------------"
								+ zbundBean.getZS9ID() + "开始下载");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LogUtil.info("----------------------------"
								+ current);
						// Progress is written into the shared bean, and the listener reads it from
						// there.
						zbundBean.setDownloadSize(current);
						if (onProgressListener != null) {
							onProgressListener.onProgress(zbundBean);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						LogUtil.info("----------------------------下载成功");
						// Only marks matching threads as downloaded and interrupts them;
						// afterExecute removes them from the list when they return.
						for (Iterator<MyDownloadThread> it = new ArrayList<MyDownloadThread>(downloadTaskList)
								.iterator(); it.hasNext();) {
							MyDownloadThread download = it.next();
							String id = download.getThreadId();
							if (id != null && id.equals(zbundBean.getZS9ID())) {
								download.setDownloaded(true);
								download.interruptThread();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.info("----------------------------下载失败:" + msg);
						// 防止文件已下载过掉用该方法的情况，如果已下载完成，则不作操作
						String target = getTargetPath(zbundBean);
						File targetFile = new File(target
								+ zbundBean.getZS9ID());
						if (FileUtil.getFileLength(targetFile) == zbundBean.getFileSize()) {
							for (Iterator<MyDownloadThread> it = new ArrayList<MyDownloadThread>(downloadTaskList)
									.iterator(); it.hasNext();) {
								MyDownloadThread download = it.next();
								String threadId = download.getThreadId();
								if (threadId != null
										&& threadId.equals(zbundBean.getZS9ID())) {
									download.setDownloaded(true);
									download.interruptThread();
								}
							}
						} else if (error.getExceptionCode() == 416) {
							for (Iterator<MyDownloadThread> it = new ArrayList<MyDownloadThread>(downloadTaskList)
									.iterator(); it.hasNext();) {
								MyDownloadThread download = it.next();
								String threadId = download.getThreadId();
								if (threadId != null
										&& threadId.equals(zbundBean.getZS9ID())) {
									download.setDownloaded(true);
									download.interruptThread();
								}
							}
						} else {
							// Any other failure interrupts and drops the matching threads, forgets
							// the handle and reports onFailure.
							synchronized (downloadTaskList) {
								List<MyDownloadThread> tempList = new ArrayList<MyDownloadThread>();
								for (Iterator<MyDownloadThread> it = downloadTaskList
										.iterator(); it.hasNext();) {
									MyDownloadThread download = it.next();
									String threadId = download.getThreadId();
									if (threadId != null
											&& threadId
													.equals(zbundBean.getZS9ID())) {
										download.interruptThread();
										tempList.add(download);
									}
								}
								downloadTaskList.removeAll(tempList);
							}

							synchronized (currentDownloadTask) {
								currentDownloadTask.remove(zbundBean
										.getZS9ID());
							}
							if (onProgressListener != null) {
								onProgressListener.onFailure(zbundBean);
							}
						}
					}
				});
		// Locked because the handler and the public stop and count methods use the same map.
		synchronized (currentDownloadTask) {
			currentDownloadTask.put(zbundBean.getZS9ID(), handler);
		}
	}

	public void addOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	/**
	 * Interrupts matching threads, stops their decryption and removes them, then cancels the HTTP
	 * handle if one is mapped for this ZS9ID.
	 */
	public void stopDownload(ZbundBean zbean) {
		synchronized (downloadTaskList) {
			List<MyDownloadThread> tempList = new ArrayList<MyDownloadThread>();
			for (Iterator<MyDownloadThread> it = downloadTaskList.iterator(); it
					.hasNext();) {
				MyDownloadThread download = it.next();
				String threadId = download.getThreadId();
				if (threadId != null && threadId.equals(zbean.getZS9ID())) {
					download.interruptThread();
					download.stopDecrypt();
					tempList.add(download);
				}
			}
			downloadTaskList.removeAll(tempList);
		}
		if(currentDownloadTask.containsKey(zbean.getZS9ID())){
			HttpHandler<File> httpHandler = currentDownloadTask.get(zbean.getZS9ID());
			httpHandler.cancel();
		}
	}

	/**
	 * Interrupts and drops every thread, without calling stopDecrypt, then cancels every stored
	 * HTTP handle.
	 */
	public void stopAllDownload() {
		synchronized (downloadTaskList) {
			List<MyDownloadThread> tempList = new ArrayList<MyDownloadThread>();
			for (Iterator<MyDownloadThread> it = downloadTaskList.iterator(); it
					.hasNext();) {
				MyDownloadThread download = it.next();
				download.interruptThread();
				tempList.add(download);
			}
			downloadTaskList.removeAll(tempList);
		}
		Set<String> keySet = currentDownloadTask.keySet();
		for (String id : keySet) {
			HttpHandler<File> httpHandler = currentDownloadTask.get(id);
			httpHandler.cancel();
		}
	}

	/**
	 * onProgress comes from the xUtils callback; onStart, onSuccess and onFailure come from the
	 * handler, addDownloadTask or the failure callback.
	 */
	public interface OnProgressListener {
		public void onStart(ZbundBean zBean);

		public void onProgress(ZbundBean zBean);

		public void onSuccess(ZbundBean zBean);

		public void onFailure(ZbundBean zBean);
	}

	@Override
	public void onDestroy() {
		// Cancels all threads and HTTP transfers before the service goes away.
		stopAllDownload();
		super.onDestroy();
	}

	public void addDownloadTask(ZbundBean zbean) {

		// Doing the duplicate check and the add under one lock stops two callers from both queuing
		// the same ZS9ID. A repeat request returns before onStart is sent.
		synchronized (downloadTaskList) {
			for (Iterator<MyDownloadThread> it = downloadTaskList.iterator(); it
					.hasNext();) {
				MyDownloadThread download = it.next();
				if (download.getThreadId().equals(zbean.getZS9ID())) {
					// 文件正在下载，不进行后续操作
					return;
				}
			}
			MyDownloadThread download = new MyDownloadThread(INSTANCE, zbean,
					handler);
			downloadTaskList.add(download);
			// Runs right away if one of the five threads is free, otherwise waits in the queue.
			threadPool.execute(download);
		}
		if (onProgressListener != null) {
			onProgressListener.onStart(zbean);
		}
	}

	/**
	 * 判断某个任务是否正在下载
	 * 
	 * @param zbean
	 * @return 正在下载时，返回true;否则返回false
	 */
	public boolean contains(ZbundBean zbean) {
		// True while a thread for this ZS9ID is queued or running, because afterExecute removes it
		// when its run ends.
		synchronized (downloadTaskList) {
			for (Iterator<MyDownloadThread> it = downloadTaskList.iterator(); it
					.hasNext();) {
				MyDownloadThread download = it.next();
				if (download.getThreadId().equals(zbean.getZS9ID())) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 获取下载任务数量
	 * 
	 * @return
	 */
	public int getTastCount() {
		// Counts stored HTTP handles, not threads, and gives 0 before onStartCommand has created
		// the map.
		return currentDownloadTask != null ? currentDownloadTask.size() : 0;
	}
}
