/*
 * Backs a list of cloud books with one row per bundle, showing its cover, title, author or editor
 * line, type, and a button labelled for the bundle's download state. Tapping the button checks
 * storage and a four-download limit and then starts a download, resumes a stopped one, opens a
 * downloaded book in SpaceImageDetailActivity, or shows a notice for an overdue loan. Each start
 * marks the bean as downloading, writes it to the FinalDb database with a user-to-book summary
 * row, broadcasts it, and queues it on the bound DownloadService. A registered broadcast receiver
 * marks matching beans as downloaded and refreshes the list. The constructor binds the service and
 * registers the receiver, so its owner must later call unbind and unRegeistReceiver.
 */
package com.synorix.nationalmedicalPhone.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.Manifest;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.SpaceImageDetailActivity;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZUserBundleSummary;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.engine.BookComparator;
import com.synorix.nationalmedicalPhone.fragment.BookcaseFragment;
import com.synorix.nationalmedicalPhone.fragment.BookcaseFragment.BookState;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.thread.MyUpdateDbThread;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.ImageCacheUtil;
import com.synorix.nationalmedicalPhone.utils.LogUtil;
import com.synorix.nationalmedicalPhone.utils.ServiceUtil;
import com.synorix.nationalmedicalPhone.utils.UpZipFile;
import com.synorix.nationalmedicalPhone.utils.Utils;
import com.synorix.nationalmedicalPhone.view.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.exception.DbException;

public final class CloudAdapter extends BaseAdapter {

	/**
	 * Shared with the caller rather than copied, both in the constructor and in setData, so
	 * changes made through either side show up in the other.
	 */
	private List<ZbundBean> cloud_list = new ArrayList<ZbundBean>();
	// 上下文
	private Activity mContext;
	private ImageLoader imageLoader;
	private FinalDb db;
	private User user;
	/**
	 * Bean of the most recent click, shared by every row's listener and overwritten on each tap.
	 */
	private ZbundBean zBean;
	/**
	 * Token of the first stored User, left null when no user row exists.
	 */
	private String uuid;
	/**
	 * Static so any code can reach the service; it stays null until onServiceConnected runs, which
	 * is why callers test it before queueing tasks.
	 */
	public static DownloadService downloadService;
	private ServiceConnection conn;
	private StateReceiver stateRec;
	private XListView listview;
	/**
	 * One holder field reused by every getView call; it only holds the holder of the row most
	 * recently bound.
	 */
	ContactViewHolder viewHolder;

	/**
	 * 构造器 实例化构造器
	 * 
	 * @param context
	 * @param cloud_list
	 * @param cloudLv
	 */
	public CloudAdapter(Activity context, List<ZbundBean> cloud_list,
			XListView cloudLv) {
		this.cloud_list = cloud_list;
		this.listview = cloudLv;
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		// The first User row found supplies both the user whose id keys summary rows and the
		// token; when none exists both stay null.
		db = FinalUtil.getFinalDb(mContext);
		List<User> users = db.findAll(User.class);
		if (users != null && users.size() > 0) {
			user = users.get(0);
			uuid = user.getToken();
		}
		bindDownloadService();
		regeistReceiver();
	}

	public int getCount() {
		return cloud_list.size();
	}

	public Object getItem(int position) {
		return cloud_list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cloudbook, null);
			viewHolder = new ContactViewHolder();
			viewHolder.downstate = (LinearLayout) convertView
					.findViewById(R.id.downstate);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.cloud_image);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.cloudbook_name);
			viewHolder.author = (TextView) convertView
					.findViewById(R.id.cloudbook_author);
			viewHolder.type = (TextView) convertView
					.findViewById(R.id.cloudbook_type);
			viewHolder.text_state = (TextView) convertView
					.findViewById(R.id.downstate_text);
			viewHolder.image_state = (ImageView) convertView
					.findViewById(R.id.downstate_image);
			viewHolder.ivLayer = (ImageView) convertView
					.findViewById(R.id.cloud_image_layer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactViewHolder) convertView.getTag();
		}
		// Tags are rebuilt on every bind from the current position, e.g. position 3 gives
		// "3downstate", so the click listener can find this row's views through
		// listview.findViewWithTag even after the view has been recycled.
		viewHolder.imageView.setTag(position + "imageView");
		viewHolder.text_state.setTag(position + "text_state");
		viewHolder.image_state.setTag(position + "image_state");
		viewHolder.downstate.setTag(position + "downstate");
		// A recycled row may come from an overdue book, which hid the button and set an overlay,
		// so both are reset before the state is applied.
		viewHolder.downstate.setVisibility(View.VISIBLE);
		viewHolder.ivLayer.setImageDrawable(null);
		final ZbundBean zbundbean = cloud_list.get(position);
		viewHolder.downstate.setOnClickListener(new OnItemChildClickListener(
				position));
		imageLoader.displayImage(
				"http://ebook-server.example/EBook/" + zbundbean.getCoverurlbig(),
				viewHolder.imageView, ImageCacheUtil.OPTIONS.bookImageOptions);
		viewHolder.name.setText(zbundbean.getZTITLE());
		// The flag is compared as the string "true"; textbooks show the editor, and all other
		// books show the author.
		if (zbundbean.getIstextbook().equals("true")) {
			viewHolder.author.setText("主编：" + zbundbean.getBookeditor());
			viewHolder.type.setText("图书类型：教材");
		} else {
			viewHolder.author.setText("作者：" + zbundbean.getZAUTHOR());
			viewHolder.type.setText("图书类型：非教材");
		}
		// A null or empty state means the book was never downloaded, so the row falls to the plain
		// "download" label at the bottom.
		if (zbundbean.getZDOWNLOADSTATE() != null
				&& !zbundbean.getZDOWNLOADSTATE().equals("")) {
			if (BookState.BundleDownLoading.getState().equals(
					zbundbean.getZDOWNLOADSTATE())) {
				viewHolder.text_state.setText("下载中");
				viewHolder.downstate.setClickable(false);
				viewHolder.image_state.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.cloud_loading));
			} else if (BookState.BundleDownLoaded.getState().equals(
					zbundbean.getZDOWNLOADSTATE())
					|| BookState.BundleOpened.getState().equals(
							zbundbean.getZDOWNLOADSTATE())
					|| BookState.BundleDownLoadBorrow.getState().equals(
							zbundbean.getZDOWNLOADSTATE())) {
				viewHolder.text_state.setText("打开");
				viewHolder.downstate.setClickable(true);
				viewHolder.image_state.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.cloud_open));
			} else if (BookState.BundleDownLoadStoped.getState().equals(
					zbundbean.getZDOWNLOADSTATE())) {
				viewHolder.text_state.setText("继续下载");
				viewHolder.downstate.setClickable(true);
				viewHolder.image_state.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.cloud_stop));
			} else if (BookState.BundleBorrowOutOfDate.getState().equals(
					zbundbean.getZDOWNLOADSTATE())) {
				// Overdue books hide the button entirely and cover the image with an overlay
				// chosen by file suffix, checked case-insensitively here.
				viewHolder.downstate.setVisibility(View.INVISIBLE);
				if (zbundbean.getZS9ID().toLowerCase(Locale.US)
						.endsWith(".pdf.enc")) {
					viewHolder.ivLayer.setImageResource(R.drawable.overdue_pdf);
				} else {
					viewHolder.ivLayer.setImageResource(R.drawable.overdue);
				}
			}
			// An update in progress overrides whatever label the state chose above and disables
			// the button.
			if (zbundbean.isUpdating()) {
				viewHolder.text_state.setText("升级中");
				viewHolder.downstate.setClickable(false);
				viewHolder.image_state.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.cloud_loading));
			}
		} else {
			viewHolder.text_state.setText("下载");
			viewHolder.downstate.setClickable(true);
			viewHolder.image_state.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.cloud_down));
		}

		return convertView;
	}

	/**
	 * ContactViewHolder 定义相应的组件
	 * 
	 * 
	 */
	private class ContactViewHolder {
		public ImageView imageView;
		public TextView name;
		public TextView author;
		public TextView type;
		public LinearLayout downstate;
		public TextView text_state;
		public ImageView image_state;
		public ImageView ivLayer;
	}

	public void unbind() {
		// Must be given the same connection object that bindDownloadService created.
		mContext.unbindService(conn);
	}

	/**
	 * Binds with flag 0, which does not create the service, so it is started first when not
	 * running; the binding then only connects to that running instance.
	 */
	private void bindDownloadService() {
		Intent service = new Intent(mContext, DownloadService.class);
		conn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
				// Publishes the service through the static field; before this callback fires the
				// field may still be null.
				downloadService = downloadBinder.getService();
			}
		};
		if (!ServiceUtil.isServiceRunning(mContext,
				DownloadService.class.getName())) {
			mContext.startService(service);
		}
		mContext.bindService(service, conn, 0);
	}

	public void regeistReceiver() {
		stateRec = new StateReceiver();
		IntentFilter stateIntentfilter = new IntentFilter();
		stateIntentfilter.addAction("com.synorix.nationalmedical.stateReceiver");
		// The permission argument limits delivery to senders that hold it.
		mContext.registerReceiver(stateRec, stateIntentfilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
	}

	public void unRegeistReceiver() {
		IntentFilter stateIntentfilter = new IntentFilter();
		stateIntentfilter.addAction("com.synorix.nationalmedical.stateReceiver");
		mContext.unregisterReceiver(stateRec);
	}

	/**
	 * Swaps the list reference and redraws; listeners created earlier read positions from
	 * whichever list is current when clicked.
	 */
	public void setData(List<ZbundBean> zbundBean) {
		this.cloud_list = zbundBean;
		notifyDataSetChanged();
	}

	class StateReceiver extends BroadcastReceiver {
		/**
		 * Every bean whose ZS9ID matches the broadcast bean is marked downloaded, and the list is
		 * redrawn after each match.
		 */
		public void onReceive(Context context, Intent intent) {
			ZbundBean zbean = (ZbundBean) intent
					.getSerializableExtra("ZBUNDBEAN");
			if (zbean != null) {
				for (ZbundBean bean : cloud_list) {
					if (bean.getZS9ID().equals(zbean.getZS9ID())) {
						bean.setZDOWNLOADSTATE(BookState.BundleDownLoaded
								.getState());
						notifyDataSetChanged();
					}
				}
			}
		};
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so an id can sit inside the quoted SQL literals built below,
		// e.g. O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns 1 when the download may go ahead, 0 when space is short, and -1 when the available
	 * size is negative; if the book size does not parse, the exception path also returns 1.
	 */
	private short judgeStorage(ZbundBean zbundBean, long allFileSize,
			long allDownloadedSize) {
		try {
			// 我的下载资源所占空间 = 总的下载量 * 2 - 已下载量
			// 剩余空间 = 存储卡可用空间 - 我的下载资源所占空间
			// 剩余空间不大于该书大小的2倍时：存储卡不可用返回-1，否则返回0
			long bookSize = Integer.parseInt(zbundBean.getBooksize()) * 1024
					* 1024;
			LogUtil.info("::sd---" + zbundBean.getBooksize() + ";;;"
					+ FileUtil.getDataSize(bookSize));
			long residueOfStorage = FileUtil.getAvailableExternalStorageSize();
			long residueSize = residueOfStorage - (2 * allFileSize)
					+ allDownloadedSize;
			if (residueSize <= 2 * bookSize)
				return (short) (residueOfStorage < 0 ? -1 : 0);
		} catch (Exception e) {
			return 1;
		}
		return 1;
	}

	/**
	 * Captures the row position at bind time and reads the bean from cloud_list when tapped.
	 */
	private class OnItemChildClickListener implements View.OnClickListener {
		private final int position;

		public OnItemChildClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			zBean = cloud_list.get(position);
			if (zBean.getZDOWNLOADSTATE() == null
					|| zBean.getZDOWNLOADSTATE().equals("")) {
				// Removing any existing row with this ZS9ID before db.save below leaves a single
				// row per book.
				db.deleteByWhere(ZbundBean.class, "ZS9ID='" + escapeSql(zBean.getZS9ID())
						+ "'");
				List<ZUserBundleSummary> list = db.findAllByWhere(
						ZUserBundleSummary.class,
						"Z_USER='" + user.getId() + "'");
				// Builds a quoted, comma-separated id list such as 'a','b' from the user's summary
				// rows, then drops the trailing comma; with no rows the list stays empty.
				StringBuffer condition = new StringBuffer();
				for (ZUserBundleSummary zUserBundleSummary : list) {
					condition.append("'");
					condition.append(escapeSql(zUserBundleSummary.getZ_BUNDLE()));
					condition.append("',");
				}
				if (condition != null && condition.length() > 0) {
					condition = condition
							.deleteCharAt(condition.length() - 1);
				}
				List<ZbundBean> zBundBeanList = db.findAllByWhere(
						ZbundBean.class,
						"ZS9ID in(" + condition.toString() + ")");
				int count = 0;
				long allFileSize = 0;
				long allDownloadedSize = 0;
				// Only stopped or downloading books count toward the limit and the storage totals;
				// a book whose size does not parse is skipped in this branch, so it adds to
				// neither.
				for (ZbundBean bean : zBundBeanList) {
					if (BookState.BundleDownLoadStoped.getState().equals(
							bean.getZDOWNLOADSTATE())
							|| BookState.BundleDownLoading.getState().equals(
									bean.getZDOWNLOADSTATE())) {
						try {
							allFileSize += Long.parseLong(bean.getBooksize())
									* 1024 * 1024;
							allDownloadedSize += bean.getDownloadSize();
						} catch (Exception e) {
							continue;
						}
						count++;
					}
				}
				short judgeValue = judgeStorage(zBean, allFileSize,
						allDownloadedSize);
				// Storage is checked before the concurrency limit, so a full card reports lack of
				// space even when four downloads are already running.
				if (judgeValue <= 0) {
					if (judgeValue == -1) {
						Utils.toastS(mContext, "请安装存储卡");
					} else if (judgeValue == 0) {
						Utils.toastS(mContext, "存储空间不足");
					}
					return;
				}

				if (count >= 4) {
					Utils.toastS(mContext, "最大支持4本书籍同时下载");
					return;
				}

				// The last bean after sorting with BookComparator gives the base; the new book
				// takes its ZSORTBY plus one, or 1 when the table is empty.
				List<ZbundBean> beans = db.findAll(ZbundBean.class, "ZSORTBY");
				Collections.sort(beans, new BookComparator());
				if (beans != null && beans.size() > 0) {
					ZbundBean bean = beans.get(beans.size() - 1);
					int zsortby = bean.getZSORTBY();
					zBean.setZSORTBY(zsortby + 1);
				} else {
					zBean.setZSORTBY(1);
				}

				// The state is set before saving, so the stored row, the broadcast bean and the
				// queued task all show the book as downloading.
				zBean.setZDOWNLOADSTATE(BookState.BundleDownLoading.getState());
				// 将下载状态信息存到数据库中
				db.save(zBean);
				// 创建用户和书的关系
				ZUserBundleSummary zUserBundleSummary = new ZUserBundleSummary();
				zUserBundleSummary.setZ_USER(user.getId());
				zUserBundleSummary.setZ_BUNDLE(zBean.getZS9ID());
				db.save(zUserBundleSummary);
				Intent intent = new Intent();
				intent.setAction("com.synorix.nationalmedical.startDownloadReceiver");
				intent.putExtra("ZBUNDBEAN", zBean);
				mContext.sendBroadcast(intent);
				// contains keeps a book from being queued twice, and the null test covers clicks
				// made before the service has connected.
				if (downloadService != null && !downloadService.contains(zBean)) {
					downloadService.addDownloadTask(zBean);
				}

				// The row's views are updated directly through their tags rather than by
				// notifyDataSetChanged, so only this row changes.
				LinearLayout downstate = (LinearLayout) listview
						.findViewWithTag(position + "downstate");
				ImageView cloud_loadbutton = (ImageView) listview
						.findViewWithTag(position + "image_state");
				TextView cloud_tvState = (TextView) listview
						.findViewWithTag(position + "text_state");
				cloud_tvState.setText("下载中");
				cloud_loadbutton.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.cloud_loading));
				downstate.setClickable(false);
			} else if (zBean.getZDOWNLOADSTATE().equals(
					BookState.BundleBorrowOutOfDate.getState())) {

				clickBorrowOutOfDateBook(zBean);

			} else {
				// A book already downloading only has its row redrawn as busy; nothing is queued
				// again.
				if (zBean.getZDOWNLOADSTATE().equals(
						BookState.BundleDownLoading.getState())) {
					LinearLayout downstate = (LinearLayout) listview
							.findViewWithTag(position + "downstate");
					ImageView cloud_loadbutton = (ImageView) listview
							.findViewWithTag(position + "image_state");
					TextView cloud_tvState = (TextView) listview
							.findViewWithTag(position + "text_state");
					cloud_loadbutton.setBackgroundDrawable(mContext
							.getResources().getDrawable(R.drawable.cloud_loading));
					downstate.setClickable(false);
					cloud_tvState.setText("下载中");
				}
				if (zBean.getZDOWNLOADSTATE().equals(
						BookState.BundleDownLoadStoped.getState())) {
					// The stopped book's row is deleted first; each refusal below saves the bean
					// back unchanged, still stopped, so the row is restored.
					db.deleteByWhere(ZbundBean.class, "ZS9ID='"
							+ escapeSql(zBean.getZS9ID()) + "'");

					List<ZUserBundleSummary> list = db.findAllByWhere(
							ZUserBundleSummary.class,
							"Z_USER='" + user.getId() + "'");
					StringBuffer condition = new StringBuffer();
					for (ZUserBundleSummary zUserBundleSummary : list) {
						condition.append("'");
						condition.append(escapeSql(zUserBundleSummary.getZ_BUNDLE()));
						condition.append("',");
					}
					if (condition != null && condition.length() > 0) {
						condition = condition.deleteCharAt(condition.length() - 1);
					}
					List<ZbundBean> zBundBeanList = db.findAllByWhere(
							ZbundBean.class, "ZS9ID in(" + condition.toString()
									+ ")");
					int count = 0;
					long allFileSize = 0;
					long allDownloadedSize = 0;
					// Unlike the new-download branch, a size that does not parse still counts
					// toward the four-book limit here, though it adds nothing to the totals.
					for (ZbundBean bean : zBundBeanList) {
						if (BookState.BundleDownLoadStoped.getState().equals(
								bean.getZDOWNLOADSTATE())
								|| BookState.BundleDownLoading.getState()
										.equals(bean.getZDOWNLOADSTATE())) {
							try {
								allFileSize += Long.parseLong(bean
										.getBooksize()) * 1024 * 1024;
								allDownloadedSize += bean.getDownloadSize();
							} catch (Exception e) {
							}
							count++;
						}
					}
					short judgeValue = judgeStorage(zBean, allFileSize,
							allDownloadedSize);
					if (judgeValue <= 0) {
						if (judgeValue == -1) {
							Utils.toastS(mContext, "请安装存储卡");
						} else if (judgeValue == 0) {
							Utils.toastS(mContext, "存储空间不足");
						}
						db.save(zBean);
						return;
					}

					if (count >= 4) {
						Utils.toastS(mContext, "最大支持4本书籍同时下载");
						db.save(zBean);
						return;
					}
					
					zBean.setZDOWNLOADSTATE(BookState.BundleDownLoading
							.getState());
					// 将下载状态信息存到数据库中
					db.save(zBean);
					// 创建用户和书的关系
					ZUserBundleSummary zUserBundleSummary = new ZUserBundleSummary();
					zUserBundleSummary.setZ_USER(user.getId());
					zUserBundleSummary.setZ_BUNDLE(zBean.getZS9ID());
					db.save(zUserBundleSummary);
					Intent intent = new Intent();
					intent.setAction("com.synorix.nationalmedical.startDownloadReceiver");
					intent.putExtra("ZBUNDBEAN", zBean);
					mContext.sendBroadcast(intent);
					if (downloadService != null
							&& !downloadService.contains(zBean)) {
						downloadService.addDownloadTask(zBean);
					}

					LinearLayout downstate = (LinearLayout) listview
							.findViewWithTag(position + "downstate");
					ImageView cloud_loadbutton = (ImageView) listview
							.findViewWithTag(position + "image_state");
					TextView cloud_tvState = (TextView) listview
							.findViewWithTag(position + "text_state");
					cloud_loadbutton.setBackgroundDrawable(mContext
							.getResources().getDrawable(R.drawable.cloud_loading));
					downstate.setClickable(false);
					cloud_tvState.setText("下载中");
				}
				if (zBean.getZDOWNLOADSTATE().equals(
						BookState.BundleDownLoaded.getState())
						|| zBean.getZDOWNLOADSTATE().equals(
								BookState.BundleOpened.getState())
						|| zBean.getZDOWNLOADSTATE().equals(
								BookState.BundleDownLoadBorrow.getState())) {
					// The first open of a downloaded book moves it to the opened state, and the
					// row is replaced with delete then save.
					if (BookState.BundleDownLoaded.getState().equals(
							zBean.getZDOWNLOADSTATE())) {
						zBean.setZDOWNLOADSTATE(BookState.BundleOpened
								.getState());
						db.deleteByWhere(ZbundBean.class, "ZS9ID='"
								+ escapeSql(zBean.getZS9ID()) + "'");
						db.save(zBean);
					}
					try {
						String bookName = null;
						// The file name is the id without its encryption suffix: "x.pdf.enc"
						// becomes "x.pdf", while "x.med.enc" becomes "x".
						if (zBean.getZS9ID().endsWith(".pdf.enc")) {
							bookName = zBean.getZS9ID().substring(0,
									zBean.getZS9ID().lastIndexOf(".enc"));
						} else if (zBean.getZS9ID().endsWith(".med.enc")) {
							bookName = zBean.getZS9ID().substring(0,
									zBean.getZS9ID().lastIndexOf(".med.enc"));
						}
						File file = new File(FileUtil.getSDPath(mContext)
								+ "/book/" + "bundles/"
								+ bookName);
						if (!file.exists()) {
							Toast.makeText(mContext, "这本书已经丢失或损坏，请重新安装",
									Toast.LENGTH_SHORT).show();
							return;
						}
						
						// The picture returned for the book and the cover's screen position and
						// size go to the detail activity, which can use them for its opening
						// transition; the default animation is turned off below.
						String pngFile= UpZipFile.repng(mContext, bookName,1);
						ImageView imageView = (ImageView) listview
								.findViewWithTag(position + "imageView");
						Intent intent = new Intent(
								mContext,
								SpaceImageDetailActivity.class);
						intent.putExtra("imagePath", pngFile);
						int[] location = new int[2];
						imageView.getLocationOnScreen(location);
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);

						intent.putExtra("BUNDLEBEANITEM", zBean);
						intent.putExtra("width", imageView.getWidth());
						intent.putExtra("height", imageView.getHeight());
						mContext.startActivity(intent);
						mContext.overridePendingTransition(0, 0);
						try {
							db.deleteByWhere(ZbundBean.class, "ZS9ID='"
									+ escapeSql(zBean.getZS9ID()) + "'");
							// Once opened, the book's stored sort value is set to -1, and
							// MyUpdateDbThread is then run on the bookcase fragment's shared pool.
							zBean.setZSORTBY(-1);
							db.save(zBean);
						} catch (DbException e) {
							e.printStackTrace();
						}
						MyUpdateDbThread thread = new MyUpdateDbThread(mContext);
						BookcaseFragment.threadPool1.execute(thread);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Updates one visible row in place to the downloading look and sets its bean's state; rows
	 * scrolled out of view are left alone.
	 */
	public void updateView(int itemIndex) {

		// 得到第一个可显示控件的位置，
		int visiblePosition = listview.getFirstVisiblePosition();

		int visibleLastPosition = listview.getLastVisiblePosition();

		// 只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新

		if (itemIndex >= visiblePosition && itemIndex <= visibleLastPosition) {

			// 得到要更新的item的view
			View view = listview.getChildAt(itemIndex - visiblePosition);
			ContactViewHolder holder = (ContactViewHolder) view.getTag();
			ZbundBean cloudZbundBean = cloud_list.get(itemIndex - 1);
			cloudZbundBean.setZDOWNLOADSTATE(BookState.BundleDownLoading
					.getState());
			// 更新界面
			holder.text_state.setText("下载中");
			holder.image_state.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.cloud_loading));
			holder.downstate.setClickable(false);
		}
	}

	/**
	 * 点击了借阅逾期的图书
	 */
	private void clickBorrowOutOfDateBook(ZbundBean zbundBean) {
		Utils.toastS(mContext, "这本书已经过期");
	}

}
