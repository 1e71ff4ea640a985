/*
 * Shows a paged list of books: the newest titles when the "more" extra is "new", or recommended
 * titles when it is "recommend". Pull-to-refresh loads the first page, and load-more asks for the
 * next page from pageStart. Each request runs a sync task that carries the stored user's token and
 * shows a progress dialog. The shared bookListener merges each page into zbundBeans. When the
 * server rejects the session, it removes the stored login, stops downloads, broadcasts an exit and
 * opens the login screen. Dismissing the dialog cancels any request that is still running.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.adapter.BookAdapter;
import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.sync.GetNewestSyncTask;
import com.synorix.nationalmedicalPhone.sync.GetNewestSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.GetRecommendSyncTask;
import com.synorix.nationalmedicalPhone.sync.GetRecommendSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;
import com.synorix.nationalmedicalPhone.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

public class BookMoreActivity extends BaseActivity implements
		DialogInterface.OnDismissListener {

	private BookMoreActivity INSTANCE;

	private ImageView ivBack,ivSearch;
	
	private TextView tvTitle;
	
	private XListView lvBooks;
	
	private BookAdapter bookAdapter;
	
	private GetNewestSyncTask getNewestSyncTask;
	
	private GetRecommendSyncTask getRecommendSyncTask;
	
	private List<ZbundBean> zbundBeans;
	
	/**
	 * Tells bookListener whether a page replaces the list (refresh) or is appended to it (load
	 * more).
	 */
	private boolean isRefresh = true;
	
	private String more,uuid;
	
	/**
	 * Offset for the next load-more request, which equals the number of items loaded so far.
	 */
	private int pageStart = 0;
	
	private int pageSize = 10;
	
	/**
	 * 同步任务的引用
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

	private ProgressDialog pdLogingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_more);
		INSTANCE = this;
		// Decides which list is shown and which request is used; any other value, or none, loads
		// nothing and sets no title.
		more = this.getIntent().getStringExtra("more");
		initData();
		initView(more);
	}

	/**
	 * Takes the token of the first stored user; uuid stays null when no user is stored.
	 */
	private void initData() {
		FinalDb aFinalDb = FinalUtil.getFinalDb(INSTANCE);
		List<User> users = aFinalDb.findAll(User.class);
		if(users != null && users.size() > 0){
			User user = users.get(0);
			uuid = user.getToken();
		}
	}

	private void initView(String more) {
		pdLogingDialog = new ProgressDialog(INSTANCE);
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);
		ivBack = (ImageView)findViewById(R.id.ivBack);
		ivSearch = (ImageView)findViewById(R.id.ivSearch);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		lvBooks = (XListView)findViewById(R.id.lvBooks);
		if(more != null && more.equals("new")){
			tvTitle.setText("最新上架");
		}else if(more != null && more.equals("recommend")){
			tvTitle.setText("精品推荐");
		}
		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		// The listener must be set before the first request so that pull gestures reach
		// MyIXListViewListener.
		lvBooks.setPullRefreshEnable(true);
		lvBooks.setPullLoadEnable(true);
		lvBooks.setXListViewListener(new MyIXListViewListener());
		zbundBeans = new ArrayList<ZbundBean>();
		bookAdapter = new BookAdapter(INSTANCE, zbundBeans);
		lvBooks.setAdapter(bookAdapter);
		lvBooks.setOnItemClickListener(new MyOnItemClickListener());
		if(more != null && more.equals("new")){
			getNewest(0);
		}else if(more != null && more.equals("recommend")){
			getRecommend(0);
		}
		
	}
	class MyIXListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Loading more is enabled again, because an earlier short page may have ended it.
			isRefresh = true;
			lvBooks.setPullLoadEnable(true);
			if(more != null && more.equals("new")){
				getNewest(0);
			}else if(more != null && more.equals("recommend")){
				getRecommend(0);
			}
		}

		@Override
		public void onLoadMore() {
			isRefresh = false;
			if(more != null && more.equals("new")){
				// Continues from the number of items already loaded.
				getNewest(pageStart);
			}else if(more != null && more.equals("recommend")){
				getRecommend(pageStart);
			}
		}
	}
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List position 1 maps to zbundBeans index 0, so the list's first row is not a data
			// item.
			openDetail(zbundBeans, position-1);
		}
		
	}
	

	private void openDetail(List<ZbundBean> zbundBeans,int position) {

		ZbundBean zbundBean = zbundBeans.get(position);
		final Intent intent = new Intent(INSTANCE, BookDetailActivity.class);
		intent.putExtra("zbundBean", zbundBean);
		startActivity(intent);
		
		
	}

	/**
	 * 最新上架
	 */
	private void getNewest(int i)
	{
	    // The dialog is shown only if it is not already showing, so overlapping requests share one
	    // dialog.
	    pdLogingDialog.setMessage("正在加载...");
	    if (!pdLogingDialog.isShowing())
	    {
	        pdLogingDialog.show();
	    }
	    SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
	    GetNewestSyncTaskBean getNewestSyncTaskBean = new GetNewestSyncTaskBean();
	    // The offset is given as an item count, not a page number: 0, then 10, then 20 with a page
	    // size of 10.
	    getNewestSyncTaskBean.setPageStart(i);
	    getNewestSyncTaskBean.setPageSize(pageSize);
	    getNewestSyncTaskBean.setUuid(uuid);
	    syncTaskInfo.setData(getNewestSyncTaskBean);
	    getNewestSyncTask = new GetNewestSyncTask(
	            INSTANCE.getApplicationContext(), bookListener);
	    getNewestSyncTask.execute(new SyncTaskInfo[] { syncTaskInfo });
	}
	
	/**
     * 精品推荐
     */
    private void getRecommend(int i)
    {
        pdLogingDialog.setMessage("正在加载...");
        if (!pdLogingDialog.isShowing())
        {
            pdLogingDialog.show();
        }
        SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
        GetRecommendSyncTaskBean getRecommendSyncTaskBean = new GetRecommendSyncTaskBean();
        getRecommendSyncTaskBean.setPageStart(i);
        getRecommendSyncTaskBean.setPageSize(pageSize);
        getRecommendSyncTaskBean.setUuid(uuid);
        syncTaskInfo.setData(getRecommendSyncTaskBean);
        getRecommendSyncTask = new GetRecommendSyncTask(
                INSTANCE.getApplicationContext(), bookListener);
        getRecommendSyncTask.execute(new SyncTaskInfo[] { syncTaskInfo });
    }

    /**
     * 同步回调
     */
    ISyncListener bookListener = new ISyncListener()
    {

        @Override
        public void onSyncProgress(int step, int done, int total)
        {

        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo info)
        {
            // 移除线程引用
            mSyncThread.compareAndSet(getNewestSyncTask, null);
            // Both list indicators are stopped on every outcome, because the same listener serves
            // refresh and load more.
            lvBooks.stopLoadMore();
            lvBooks.stopRefresh();
          
            // 更新列表数据
            if (info.getResult() == null)
            {
                Result result = (Result) info.getData();
                // A null isVerify means a normal page; "false" means the session was rejected.
                if(result != null && result.isVerify() == null){
                    @SuppressWarnings("unchecked")
                    List<ZbundBean> beans = (List<ZbundBean>)result.getData();
                    if(beans != null && beans.size() > 0){
                        if(isRefresh){
                            // Example: a refresh returning 10 items clears the list and sets
                            // pageStart to 10. A load-more returning 4 items appends them and sets
                            // pageStart to 14.
                            zbundBeans.clear();
                            pageStart = 0;
                            pageStart = pageStart + beans.size();
                        }else{
                            pageStart = pageStart + beans.size();
                        }
                        zbundBeans.addAll(beans);
                        bookAdapter.notifyDataSetChanged();
                        // A page shorter than pageSize means the end was reached. With 4 of 10 the
                        // list stops offering load more.
                        if(beans.size() < pageSize){
                            lvBooks.setLoadFinish();
                        }else{
                            lvBooks.setPullLoadEnable(true);
                        }
                    }else{
                        // An empty page ends loading but leaves the existing items, even on a
                        // refresh.
                        lvBooks.setLoadFinish();
                    }
                    
                }else if(result != null && "false".equals(result.isVerify())){
                    if(result.getError() != null){
                        showErrorToast(result.getError());
                    }
                    FinalDb db = FinalUtil.getFinalDb(INSTANCE);
                    List<User> users = db.findAll(User.class);
                    // The stored user is replaced by a new one that keeps only the account name,
                    // so the token and other fields are gone and the next start has no token.
                    if(users != null && users.size() > 0){
                        User user = users.get(0);
                        String username = user.getAccount();
                        User newUser = new User();
                        newUser.setAccount(username);
                        db.delete(user);
                        db.save(newUser);
                    }
                    // 停止下载服务并通知退出
                    Intent downloadService = new Intent(INSTANCE,DownloadService.class);
                    INSTANCE.stopService(downloadService);
                    // The action is built from the package name, so only receivers registered for
                    // this app's exit action receive it.
                    Intent intent = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
                    INSTANCE.sendBroadcast(intent);
                    
                    //跳转到登陆页
                    Intent loginIntent = new Intent(INSTANCE,LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
            else
            {
                // Only AppException errors show a message; other errors just close the dialog.
                if (info.getResult() instanceof AppException)
                {
                    ((AppException) info.getResult()).makeToast(INSTANCE);
                }
            }
            if (pdLogingDialog != null && pdLogingDialog.isShowing())
            {
                pdLogingDialog.dismiss();
            }
        }

        @Override
        public void onSyncCancelled()
        {
            mSyncThread.compareAndSet(getNewestSyncTask, null);
            // Only the dialog is closed here; the list indicators stay as they are.
            if (pdLogingDialog.isShowing())
            {
                pdLogingDialog.dismiss();
            }
        }
    };
    
    private void showErrorToast(String message){
        Toaster.toast(INSTANCE, message, Toast.LENGTH_SHORT);
    }

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivSearch:
		    Intent searchIntent = new Intent(this,BookSearchActivity.class);
		    // The search screen's answer is handled in onActivityResult.
		    startActivityForResult(searchIntent, 100);
            break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Only the result code is checked: 1000 closes this screen without a transition animation,
	    // whatever the request code was.
	    switch (resultCode)
        {
            case 1000:
                finish();
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing the dialog, by the user or after a result, cancels each task that exists and
        // is not already cancelled.
        if (null != getNewestSyncTask && !getNewestSyncTask.isCancelled())
        {
        	getNewestSyncTask.cancel(true);
        }
        if (null != getRecommendSyncTask && !getRecommendSyncTask.isCancelled())
        {
        	getRecommendSyncTask.cancel(true);
        }
        
	}
}
