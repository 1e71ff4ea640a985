/*
 * Lists the books of one category on three swipeable pages, each with its own list view, data
 * list, adapter and paging offset; the page index doubles as the sort value sent with the request.
 * getBooks shows a progress dialog and starts a GetMoreBookSyncTask, and getMoreBookListener later
 * places the response into the lists of whichever page is current at that moment, replacing them
 * when isRefresh is true and appending otherwise. Page 0 loads in onCreate, while pages 1 and 2
 * load the first time they are selected. A filter result resets all three pages and reloads page
 * 0. Dismissing the progress dialog cancels the running task.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.adapter.BookAdapter;
import com.synorix.nationalmedicalPhone.bean.Category;
import com.synorix.nationalmedicalPhone.bean.Fee;
import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.sync.GetMoreBookSyncTask;
import com.synorix.nationalmedicalPhone.sync.GetMoreBookSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;
import com.synorix.nationalmedicalPhone.utils.Umeng;
import com.synorix.nationalmedicalPhone.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

// 分类
public class CategoryActivity extends BaseActivity implements DialogInterface.OnDismissListener {

	/**
	 * Set to this activity in onCreate and used as the Context everywhere, including inside the
	 * listener callbacks.
	 */
	private CategoryActivity INSTANCE;
	/**
	 * Token of the first stored User, sent with every request; stays null when no user row exists.
	 */
	private String uuid;
	private FinalDb aFinalDb;
	/**
	 * Read from the intent extra "category"; initView reads its name with no null check, so the
	 * activity expects this extra.
	 */
	private Category category; // 外接传入
	private String currentCategoryId; // 当前选中的分类id
	/**
	 * Fee sent with each request; 0 until the filter screen returns a value.
	 */
	private int currentFee = 0;
	/**
	 * Offsets count the items already loaded on each page and serve as pageStart for the next load
	 * more; e.g. a refresh returning 10 sets pageStart1 to 10, and a load more returning 4 then
	 * makes it 14.
	 */
	private int pageStart1 = 0;
	private int pageStart2 = 0;
	private int pageStart3 = 0;
	/**
	 * Items requested per call; a refresh answer shorter than this marks the last page and turns
	 * pull-up off.
	 */
	private int pageSize = 10;

	private XListView lvBooks1;
	private XListView lvBooks2;
	private XListView lvBooks3;

	private ImageView ivBack;
	private TextView tvFilter;
	private TextView tvTitle;
	private ImageView ivSearch;

	/**
	 * Cleared and filled in place rather than reassigned, because each list was handed to its
	 * adapter when that adapter was created.
	 */
	private List<ZbundBean> zbundBeans1;
	private List<ZbundBean> zbundBeans2;
	private List<ZbundBean> zbundBeans3;
	private BookAdapter bookAdapter1;
	private BookAdapter bookAdapter2;
	private BookAdapter bookAdapter3;
	private List<View> viewList;

	private ViewPager viewPager;
	private TextView ivSort1;
	private TextView ivSort2;
	private TextView ivSort3;
	private ImageView cursor;
	private int offset = 0;
	private int bmpW;
	/**
	 * Index of the shown page, 0 to 2; onSyncEnd reads it to choose which list and view receive a
	 * response.
	 */
	private int currentItem = 0;
	/**
	 * True makes the next response replace the page's list, false appends it; set by the pull
	 * listeners before each request.
	 */
	private boolean isRefresh = true;
	/**
	 * Stay true until page 1 or 2 is first selected, which triggers that page's first load; a
	 * filter result sets them back to true.
	 */
	private boolean isFirst2 = true;
	private boolean isFirst3 = true;

	private ProgressDialog pdLogingDialog;
	/**
	 * Static, so shared by every instance; the callbacks clear it only if it still holds this
	 * activity's latest task, via compareAndSet.
	 */
	private final static AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	/**
	 * Latest task started by getBooks; each call overwrites it.
	 */
	private GetMoreBookSyncTask getMoreBookSyncTask;

	/**
	 * 更多专辑
	 */
	ISyncListener getMoreBookListener = new ISyncListener() {

		@Override
		public void onSyncProgress(int step, int count, int total) {
		}

		// Stops the spinners first, then branches: a null getResult means the task finished with a
		// Result, whose isVerify null is success and "false" a rejected session; an AppException
		// is shown as a toast; the dialog is dismissed on every path.
		@Override
		public void onSyncEnd(SyncTaskBackInfo info) {
			mSyncThread.compareAndSet(getMoreBookSyncTask, null);

			// currentItem is read now, not when the request began, so if the user swiped during
			// loading the answer lands on the page shown now.
			if (currentItem == 0) {
				lvBooks1.stopLoadMore();
				lvBooks1.stopRefresh();
			} else if (currentItem == 1) {
				lvBooks2.stopLoadMore();
				lvBooks2.stopRefresh();
			}
			
			if (currentItem == 2) {
				lvBooks3.stopLoadMore();
				lvBooks3.stopRefresh();
			}


			if (info.getResult() == null) {
				Result result = (Result) info.getData();
				if (result != null && result.isVerify() == null) {
					List<ZbundBean> zbundBeans = (List<ZbundBean>) result.getData();
					if (zbundBeans != null && zbundBeans.size() > 0) {
						// On refresh a short page closes pull-up; e.g. 7 items with pageSize 10
						// disables it, while 10 items keeps it on.
						if (isRefresh) {
							if (zbundBeans.size() < pageSize) {
								//传值可以判断服务器上的数据是否全部加载完毕
								if (currentItem == 0) {
									lvBooks1.setPullLoadEnable(false);
								} else if (currentItem == 1){
									lvBooks2.setPullLoadEnable(false);
								}
								
								if (currentItem == 2) {
									lvBooks3.setPullLoadEnable(false);
								}
								
							} else {
								if (currentItem == 0) {
									lvBooks1.setPullLoadEnable(true);
								} else if (currentItem == 1){
									lvBooks2.setPullLoadEnable(true);
								}
								
								if (currentItem == 2) {
									lvBooks3.setPullLoadEnable(true);
								}
							}

							// The offset is reset, then set to the count received, so after a
							// refresh of 10 items the next load more starts at 10.
							if (currentItem == 0) {
								zbundBeans1.clear();
								zbundBeans1.addAll(zbundBeans);
								bookAdapter1.notifyDataSetChanged();

								//将pageStart增加 以便刷新更多的时候使用
								pageStart1 = 0;
								pageStart1 += zbundBeans.size();
							} else if (currentItem == 1){
								zbundBeans2.clear();
								zbundBeans2.addAll(zbundBeans);
								bookAdapter2.notifyDataSetChanged();
								
								pageStart2 = 0;
								pageStart2 += zbundBeans.size();
							}
							
							if (currentItem == 2) {
								zbundBeans3.clear();
								zbundBeans3.addAll(zbundBeans);
								bookAdapter3.notifyDataSetChanged();
								
								pageStart3 = 0;
								pageStart3 += zbundBeans.size();
							}
						} else {
							// On load more, pull-up stays on whatever the size, and the offset
							// advances by the number appended.
							if (currentItem == 0) {
								lvBooks1.setPullLoadEnable(true);
								zbundBeans1.addAll(zbundBeans);
								bookAdapter1.notifyDataSetChanged();

								pageStart1 += zbundBeans.size();
							} else if (currentItem == 1){
								lvBooks2.setPullLoadEnable(true);
								zbundBeans2.addAll(zbundBeans);
								bookAdapter2.notifyDataSetChanged();

								pageStart2 += zbundBeans.size();
							}
							
							if (currentItem == 2) {
								lvBooks3.setPullLoadEnable(true);
								zbundBeans3.addAll(zbundBeans);
								bookAdapter3.notifyDataSetChanged();
								
								pageStart3 += zbundBeans.size();
							}
						}
					} else {
						//没数据显示已加载完毕
						if (currentItem == 0) {
							// Empty or null data leaves the list untouched and only marks the
							// current page as fully loaded.
							lvBooks1.setLoadFinish();
						} else if (currentItem == 1){
							lvBooks2.setLoadFinish();
						}
						
						if (currentItem == 2) {
							lvBooks3.setLoadFinish();
						}
					}

				} else if (result != null && "false".equals(result.isVerify())) {

					// Rejected session: show any error, keep only the account name of the stored
					// user, stop the download service, broadcast an exit notice, then open the
					// login screen.
					if (result.getError() != null) {
						showErrorToast(result.getError());
					}

					// The replacement User has only its account set, so the old token and other
					// fields are dropped from the database.
					List<User> users = aFinalDb.findAll(User.class);
					if (users != null && users.size() > 0) {
						User user = users.get(0);
						String username = user.getAccount();
						User newUser = new User();
						newUser.setAccount(username);
						aFinalDb.delete(user);
						aFinalDb.save(newUser);
					}

					// 停止服务
					Intent downloadService = new Intent(INSTANCE, DownloadService.class);
					INSTANCE.stopService(downloadService);
					// 通知退出
					Intent intent1 = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
					INSTANCE.sendBroadcast(intent1);

					// 跳转到登录界面
					Intent intent = new Intent(INSTANCE, LoginActivity.class);
					startActivity(intent);
				}
			} else if (info.getResult() instanceof AppException) {
				((AppException) info.getResult()).makeToast(INSTANCE);
			}

			// Dismissing triggers onDismiss, which calls cancel on the task; by this point the
			// task has already ended.
			if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
				pdLogingDialog.dismiss();
			}
		}

		@Override
		public void onSyncCancelled() {
			// Clears the shared reference only if it still points at this task, then closes the
			// dialog.
			mSyncThread.compareAndSet(getMoreBookSyncTask, null);

			if (pdLogingDialog.isShowing()) {
				pdLogingDialog.dismiss();
			}
		}
	};

	/**
	 * Order matters: the token is read before any request, initView creates the dialog that
	 * getBooks needs, and initContent builds the lists before the first answer can arrive.
	 * isRefresh starts true, so page 0 is filled by replacement.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_books_category);
		INSTANCE = this;

		aFinalDb = FinalUtil.getFinalDb(INSTANCE);

		List<User> users = aFinalDb.findAll(User.class);
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			uuid = user.getToken();
		}

		category = (Category) getIntent().getSerializableExtra("category");
		if (category != null) {
			currentCategoryId = category.getBookCategoryId();
		}

		// 初始化View及数据
		initView();
		initContent();
		
		getBooks(0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(INSTANCE);
		// Reports the current category id to analytics on every resume.
		Umeng.BookCityDownload(INSTANCE, currentCategoryId);
	}

	/**
	 * Creates the progress dialog with this activity as its dismiss listener, and routes the
	 * header clicks to this activity, which handles them in onClickEvent.
	 */
	private void initView() {

		pdLogingDialog = new ProgressDialog(INSTANCE);
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		cursor = (ImageView) findViewById(R.id.cursor);
		ivSort1 = (TextView) findViewById(R.id.ivSort1);
		ivSort2 = (TextView) findViewById(R.id.ivSort2);
		ivSort3 = (TextView) findViewById(R.id.ivSort3);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		tvFilter = (TextView) findViewById(R.id.tvFilter);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(category.getBookCategoryName());
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		ivBack.setOnClickListener(this);
		ivSort1.setOnClickListener(this);
		ivSort2.setOnClickListener(this);
		ivSort3.setOnClickListener(this);
		tvFilter.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	}

	/**
	 * Three copies of the same layout become the three pages; pull-down refresh is on, while
	 * pull-up stays off until a full page of results arrives.
	 */
	private void initContent() {
		LayoutInflater inflater = LayoutInflater.from(INSTANCE);
		View view1 = inflater.inflate(R.layout.view_books, null);
		View view2 = inflater.inflate(R.layout.view_books, null);
		View view3 = inflater.inflate(R.layout.view_books, null);
		lvBooks1 = (XListView) view1.findViewById(R.id.lvBooks);
		lvBooks2 = (XListView) view2.findViewById(R.id.lvBooks);
		lvBooks3 = (XListView) view3.findViewById(R.id.lvBooks);

		lvBooks1.setPullRefreshEnable(true); //启用下拉刷新功能
		lvBooks2.setPullRefreshEnable(true);
		lvBooks3.setPullRefreshEnable(true);

		lvBooks1.setPullLoadEnable(false); //禁用上拉加载功能
		lvBooks2.setPullLoadEnable(false);
		lvBooks3.setPullLoadEnable(false);

		lvBooks1.setXListViewListener(new MyIXListViewListener1());
		lvBooks2.setXListViewListener(new MyIXListViewListener2());
		lvBooks3.setXListViewListener(new MyIXListViewListener3());

		zbundBeans1 = new ArrayList<ZbundBean>();
		zbundBeans2 = new ArrayList<ZbundBean>();
		zbundBeans3 = new ArrayList<ZbundBean>();

		bookAdapter1 = new BookAdapter(INSTANCE, zbundBeans1);
		bookAdapter2 = new BookAdapter(INSTANCE, zbundBeans2);
		bookAdapter3 = new BookAdapter(INSTANCE, zbundBeans3);
		lvBooks1.setAdapter(bookAdapter1);
		lvBooks2.setAdapter(bookAdapter2);
		lvBooks3.setAdapter(bookAdapter3);

		viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);

		lvBooks1.setOnItemClickListener(new MyOnItemClickListener1());
		lvBooks2.setOnItemClickListener(new MyOnItemClickListener2());
		lvBooks3.setOnItemClickListener(new MyOnItemClickListener3());

		// The pager is set to page 0 before the page listener is attached, so no onPageSelected
		// fires here; page 0 is loaded by onCreate instead.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentItem);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 分类使用
	 *  
	 * @param pageStart 起始位置
	 * @param sort   排序方式
	 */
	private void getBooks(int pageStart, int sort) {
		// Shows the dialog only if it is not already showing, then builds the request from the
		// current token, category and fee plus the given offset and sort. It starts a new task
		// without cancelling an earlier one.
		pdLogingDialog.setMessage("正在加载...");
		if (!pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		}

		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		GetMoreBookSyncTaskBean getMoreBookSyncTaskBean = new GetMoreBookSyncTaskBean();
		getMoreBookSyncTaskBean.setUuid(uuid);
		getMoreBookSyncTaskBean.setPageStart(pageStart);
		getMoreBookSyncTaskBean.setPageSize(pageSize);
		getMoreBookSyncTaskBean.setCategory(currentCategoryId);
		getMoreBookSyncTaskBean.setFee(currentFee);
		getMoreBookSyncTaskBean.setSort(sort);
		syncTaskInfo.setData(getMoreBookSyncTaskBean);

		// A fresh task is built each time because an AsyncTask instance can execute only once.
		getMoreBookSyncTask = new GetMoreBookSyncTask(INSTANCE.getApplicationContext(), getMoreBookListener);
		getMoreBookSyncTask.execute(syncTaskInfo);
	}

	private void showErrorToast(String error) {
		Toaster.toast(INSTANCE, error, Toast.LENGTH_SHORT);
	}

	@Override
	protected void onClickEvent(View v) {
		// Search opens with request code 200; the filter screen gets the current category and
		// request code 100.
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivSearch:
			Intent searchIntent = new Intent(CategoryActivity.this, BookSearchActivity.class);
			startActivityForResult(searchIntent,200);
			break;
		case R.id.ivSort1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.ivSort2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.ivSort3:
			viewPager.setCurrentItem(2);
			break;
		case R.id.tvFilter:
			Intent intent = new Intent(CategoryActivity.this, FilterActivity.class);
			intent.putExtra("category", category);
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Branches on resultCode, not requestCode. 1000 closes this screen with no animation;
		// RESULT_OK needs both "currentCategory" and "currentFee" extras.
		switch (resultCode) {
		case 1000:
			finish();
			overridePendingTransition(0, 0);
			break;
		case Activity.RESULT_OK:
			Category currentCategory = (Category) data.getSerializableExtra("currentCategory");
			Fee currentFee2 = (Fee) data.getSerializableExtra("currentFee");
			
			currentCategoryId = currentCategory.getBookCategoryId();
			currentFee = currentFee2.getFee();
			// Resets the offsets, the first-visit flags and the page, and empties all three lists,
			// so pages 1 and 2 reload when next shown.
			pageStart1 = 0;
			pageStart2 = 0;
			pageStart3 = 0;
			isFirst2 = true;
			isFirst3 = true;
			currentItem = 0;

			// 刷新
			zbundBeans1.clear();
			zbundBeans2.clear();
			zbundBeans3.clear();
			bookAdapter1.notifyDataSetChanged();
			bookAdapter2.notifyDataSetChanged();
			bookAdapter3.notifyDataSetChanged();
			// Moves the pager back to page 0; page 0 itself is reloaded by the getBooks call
			// below, not by the page listener.
			viewPager.setCurrentItem(currentItem);

			getBooks(0, 0);
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, so closing the dialog with Back stops the request in progress.
		if (getMoreBookSyncTask != null && !getMoreBookSyncTask.isCancelled()) {
			getMoreBookSyncTask.cancel(true);
		}
	}

	/**
	 * Serves the three fixed views in viewList; each view is its own key, so isViewFromObject
	 * compares by identity.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

	};

	/**
	 * Refresh turns pull-up off until the answer decides its state and reloads from offset 0; load
	 * more continues from pageStart1. The other two listeners match this one, with sort 1 and 2
	 * and their own offsets.
	 */
	class MyIXListViewListener1 implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			isRefresh = true;

			lvBooks1.setPullLoadEnable(false); //禁用加载功能
			getBooks(0, 0);
		}

		@Override
		public void onLoadMore() {
			isRefresh = false;
			getBooks(pageStart1, 0);
		}
	}

	class MyIXListViewListener2 implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			isRefresh = true;

			lvBooks2.setPullLoadEnable(false);
			getBooks(0, 1);
		}

		@Override
		public void onLoadMore() {
			isRefresh = false;

			getBooks(pageStart2, 1);
		}
	}

	class MyIXListViewListener3 implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			isRefresh = true;

			lvBooks3.setPullLoadEnable(false);
			getBooks(0, 2);
		}

		@Override
		public void onLoadMore() {
			isRefresh = false;

			getBooks(pageStart3, 2);
		}
	}

	class MyOnItemClickListener1 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is lowered by one before indexing the list; e.g. position 1 opens
			// element 0.
			openDetail(zbundBeans1, position - 1);
		}
	}

	class MyOnItemClickListener2 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			openDetail(zbundBeans2, position - 1);
		}
	}

	class MyOnItemClickListener3 implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			openDetail(zbundBeans3, position - 1);
		}
	}

	/**
	 * Passes the chosen bean to the detail screen as the extra "zbundBean".
	 */
	private void openDetail(List<ZbundBean> zbundBeans, int position) {
		ZbundBean zbundBean = zbundBeans.get(position);

		Intent intent = new Intent(INSTANCE, BookDetailActivity.class);
		intent.putExtra("zbundBean", zbundBean);
		startActivity(intent);
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * Moves the cursor a third as far as the pages scroll; e.g. width 1080, margin 0, position
		 * 1 and 540 px into the swipe give x = (1080 + 540) / 3 = 540.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 游标随页面滑动,宽度为三分之一
			int offset = (position * (viewPager.getWidth() + viewPager.getPageMargin()) + positionOffsetPixels) / 3;
			int left = offset;
			int right = left + cursor.getWidth();
			int top = cursor.getTop();
			int bottom = cursor.getBottom();
			cursor.layout(left, top, right, bottom);
		}

		@Override
		public void onPageSelected(int position) {
			// Records the page, then loads page 1 or 2 from offset 0 with sort equal to the page
			// on its first visit; the answer is handled using whatever isRefresh holds at that
			// time.
			currentItem = position;

			if (currentItem == 1 && isFirst2) {
				isFirst2 = false;
				getBooks(0, 1);
			}

			if (currentItem == 2 && isFirst3) {
				isFirst3 = false;
				getBooks(0, 2);
			}
		}
	}

}
