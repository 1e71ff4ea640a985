/*
 * Searches the remote cloud bookshelf and shows paged results in a pull-to-refresh list, opening a
 * book's detail screen on tap. A keyboard search, a pull-down refresh or a load-more pull each
 * build a request from the stored user token, the query and pageStart, then run it as a
 * CloudBookSyncTask. One shared listener merges each reply, choosing between replace and append by
 * isHeadReferesh, and copies download states from the local shelf list passed in the launching
 * intent. On a failed verification it logs the user out to the login screen.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.adapter.CloudAdapter;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.bean.ZbundleListBean;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.sync.CloudBookSyncTask;
import com.synorix.nationalmedicalPhone.sync.ColudBookCaseSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.AndroidUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.InputTools;
import com.synorix.nationalmedicalPhone.utils.StringUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;
import com.synorix.nationalmedicalPhone.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

public class CloudBookSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private FinalDb AFinalDb;
	private EditText cloud_etSearch;
	private ImageView imageViewBack;
	private XListView cloudSearchListView;
	private CloudAdapter cloudAdapter;
	private List<ZbundBean> cloudSearchListData = new ArrayList<ZbundBean>();//搜索云书架列表集合
	/**
	 * Number of the next page to request; the listener advances it after each non-empty reply.
	 */
	private int pageStart =1;//起始页面
	/**
	 * Not sent to the server; only compared with the list size to decide whether load-more stays
	 * enabled.
	 */
	private int pageSize = 10;//每一页的数量
	private User user;
	private String uuid;
	private TextView searchNone;
	private String sort="";//搜索内容
	private boolean isHeadReferesh = true;//设置加载更多与下拉刷新标志
	private ProgressDialog dialog;
	private CloudBookSyncTask cloudBookSyncTask;//请求网络数据
	/**
	 * Static, so shared by all instances; the listener clears it only while it still holds this
	 * activity's latest task.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	/**
	 * Local shelf entries from the launching intent, used only to copy download states onto search
	 * results.
	 */
	private List<ZbundBean> zBundBeanList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_book_search);
		AFinalDb = FinalUtil.getFinalDb(this);
		// Only the first stored user is used; with no users, uuid stays null and requests go out
		// without a token.
		List<User> users = AFinalDb.findAll(User.class);
		if(users!=null&&users.size()>0){
			user = users.get(0);
			uuid = user.getToken();
		}
		initView();
		
		
	}

	private void initView() {
		Intent intent = getIntent();
		if(intent!=null){
			zBundBeanList = (List<ZbundBean>)intent.getSerializableExtra("zbundBean");
		}
		imageViewBack = (ImageView) findViewById(R.id.cloud_ivBack);
		cloud_etSearch = (EditText) findViewById(R.id.cloud_etSearch);
		searchNone = (TextView)findViewById(R.id.search_none);
		cloudSearchListView = (XListView) findViewById(R.id.lvBooks);
		cloudSearchListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		cloudSearchListView.setXListViewListener(this);
		// Load-more starts disabled and is enabled only after a successful reply, so onLoadMore
		// never runs before a search or refresh has created the dialog it later dismisses.
		cloudSearchListView.setPullRefreshEnable(true);
		cloudSearchListView.setPullLoadEnable(false);
		imageViewBack.setOnClickListener(this);
		cloudAdapter = new CloudAdapter(this, cloudSearchListData,cloudSearchListView);
		cloudSearchListView.setAdapter(cloudAdapter);
		cloudSearchListView.setOnItemClickListener(this);
		cloud_etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// sort changes here only when StringUtil.isEmpty accepts the text, so clearing the
				// field resets the query, while typed text reaches sort only on the search action.
				if(StringUtil.isEmpty(s.toString())){
					sort = s.toString();
				}
			}
			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		cloud_etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	String searchText = v.getText().toString();
		    	if (actionId==EditorInfo.IME_ACTION_SEARCH) {
		    		try {
	    				InputTools.keyBoard(cloud_etSearch, 0);//隐藏软键盘
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
		    		// The list is cleared and the page reset here instead of through
		    		// isHeadReferesh, which keeps its last value; after a load-more, a new search
		    		// still starts clean and the reply moves pageStart from 1 to 2.
		    		cloudSearchListData.clear();
		    		pageStart =1;
		    		sort = searchText;
		    		if(AndroidUtil.isNetworkAvailable(CloudBookSearchActivity.this)){
		    			showUpdataLoading();
			    		dialog.show();
		    			getCloudBook();
		    		}else{
		    			Toast.makeText(CloudBookSearchActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
		    		}
		    		// Returning true consumes the search action so the editor does no default
		    		// handling.
		    		return true;
		        }  
		    	
		        return false;  
		    }
		});
	}
	//加载提示框
	private void showUpdataLoading() {
		// A new dialog is built on every call, and dialog always points at the latest one, which
		// the listener dismisses.
		dialog = new ProgressDialog(this);  
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		dialog.setMessage("正在搜索中...");
	}
	//获取网络数据
	private void getCloudBook() {
		SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
		// Order is fixed at "0"; only sort and pageStart vary between requests.
		ColudBookCaseSyncTaskBean cloudSyncYackBean = new ColudBookCaseSyncTaskBean();
		cloudSyncYackBean.setUuid(uuid);
		cloudSyncYackBean.setOrder("0");
		cloudSyncYackBean.setSort(sort);
		cloudSyncYackBean.setPageStart(String.valueOf(pageStart));
		syncTaskInfo.setData(cloudSyncYackBean);
		// An AsyncTask can run only once, so each request gets a fresh task, and cloudBookSyncTask
		// always names the latest.
		cloudBookSyncTask = new CloudBookSyncTask(this, coludBookListener);
		cloudBookSyncTask.execute(syncTaskInfo);
	}
	
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.cloud_ivBack:
			try {
				InputTools.keyBoard(cloud_etSearch, 0);//隐藏软键盘
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The adapter is unbound before super.onDestroy so it stops using the list view while the
		// activity still exists.
		cloudAdapter.unbind();
		super.onDestroy();
	}
	
	/**
	 * 错误提示
	 * @param message
	 */
	private void showErrorToast(String message){
   		Toaster.toast(this, message, Toast.LENGTH_SHORT);
   	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions run one ahead of cloudSearchListData, so row 1 opens the item at index
		// 0.
		ZbundBean zbundBean = cloudSearchListData.get((int) position-1);
		Intent bookCaseIntent = new Intent(this,BookDetailActivity.class);
		bookCaseIntent.putExtra("zbundBean", zbundBean);
    	startActivity(bookCaseIntent);
	}
	//下拉刷新
	@Override
	public void onRefresh() {
		pageStart = 1;
		isHeadReferesh = true;
		// The dialog is shown before the network check, so the offline branch has to dismiss it
		// again.
		showUpdataLoading();
		dialog.show();
		if(AndroidUtil.isNetworkAvailable(this)){
			getCloudBook();
		}else{
			dialog.dismiss();
			cloudSearchListView.stopRefresh();
			cloudSearchListView.setPullLoadEnable(false);
			Toast.makeText(this, "网络连接失败！", Toast.LENGTH_SHORT).show();
		}
	}
	//加载更多
	@Override
	public void onLoadMore() {
		// pageStart is left as the listener last set it, so this fetches the page after those
		// already shown.
		isHeadReferesh = false;
		if(AndroidUtil.isNetworkAvailable(this)){
			getCloudBook();
		}else{
			cloudSearchListView.setLoadFinish();
			cloudSearchListView.setPullLoadEnable(false);
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
	//获取网络数据监听
	ISyncListener coludBookListener = new ISyncListener() {
		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			
			mSyncThread.compareAndSet(cloudBookSyncTask, null);
			// Both indicators are stopped whatever the reply, since either a refresh or a
			// load-more may be pending.
			cloudSearchListView.stopLoadMore();
			cloudSearchListView.stopRefresh();
			// A null error slot means the request completed; the body then says whether the token
			// was accepted.
			if (result.getResult() == null) {//网络正常
				ZbundleListBean zbundlelist = (ZbundleListBean) result.getData();
				if(zbundlelist!=null&&zbundlelist.isVerify()==null){
					List<ZbundBean> netcloud_list = zbundlelist.getZbundBean();
					if (netcloud_list != null&&netcloud_list.size()>0) {
						searchNone.setVisibility(View.GONE);
						// A refresh replaces the list, and pageStart goes back to 1 before the
						// increment, so the next load-more asks for page 2.
						if(isHeadReferesh){
							cloudSearchListData.clear();
							pageStart =1;
						}
						pageStart+=1;
						//同步本地书架中的下载状态
						if(zBundBeanList!=null){
							for (Iterator<ZbundBean> iterator = zBundBeanList.iterator(); iterator.hasNext();) {
								ZbundBean zbundCloudBean = iterator.next();
								for (int i = 0; i < netcloud_list.size(); i++) {
									if(zbundCloudBean.getZS9ID().equals(netcloud_list.get(i).getZS9ID())){
										netcloud_list.get(i).setZDOWNLOADSTATE(zbundCloudBean.getZDOWNLOADSTATE());
									}
								}
								
							}
						}
						cloudSearchListData.addAll(netcloud_list);
						cloudAdapter.setData(cloudSearchListData);
						// Size is of the whole list, not of this page: a first reply of 10 enables
						// load-more, and a later reply of 4 gives 14, which keeps it on.
						if (cloudSearchListData.size()<pageSize) {
							cloudSearchListView.setPullLoadEnable(false);
						} else {
							cloudSearchListView.setPullLoadEnable(true);
						}
						
					}else{
						// An empty first page shows the no-results text, while an empty later page
						// only marks loading as finished.
						if(cloudSearchListData.size()==0){
							searchNone.setVisibility(View.VISIBLE);
						}else{							
							cloudSearchListView.setLoadFinish();
						}
					}
				}else if(zbundlelist!=null && "false".equals(zbundlelist.isVerify())){
					if (zbundlelist.getError()!=null) {
						showErrorToast(zbundlelist.getError());
					}
					List<User> users = AFinalDb.findAll(User.class);
					if(users!=null&&users.size()>0){
						User user = users.get(0);
						String username = user.getAccount();
						User newUser = new User();
						newUser.setAccount(username);
						AFinalDb.delete(user);//删除用户数据，只保留账号
						AFinalDb.save(newUser);
					}
					Intent DownLoadIntent = new Intent(CloudBookSearchActivity.this,DownloadService.class);
					stopService(DownLoadIntent);
					String  key = getPackageName() + ".ExitListenerReceiver";
					Intent exitIntent = new Intent(key);
					sendBroadcast(exitIntent);
					Intent intent = new Intent(CloudBookSearchActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				// Dismissed after both the data and the rejected-token branches.
				dialog.dismiss();
			} else {
				// Only AppException failures show a toast and close the dialog.
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(CloudBookSearchActivity.this);
					dialog.dismiss();
				} 
			}
			
		}

		@Override
		public void onSyncProgress(int totalCnt, int succCnt, int failCnt) {
		}

		@Override
		public void onSyncCancelled() {
			// A cancelled task releases the shared reference the same way a finished one does.
			mSyncThread.compareAndSet(cloudBookSyncTask, null);
		}
	};
}
