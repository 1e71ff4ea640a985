/*
 * Shows the signed-in user's cloud bookcase as a paged list with pull-to-refresh and load-more.
 * onCreateView reads the token of the first stored User, then initView shows a loading dialog and
 * calls getCloudBook. getCloudBook runs a CloudBookSyncTask, and its result arrives in
 * coludBookListener.onSyncEnd. That callback copies download state from the host's local list onto
 * the fetched page, adds the page to cloud_list (which the adapter shares) and advances pageStart.
 * A failed token check instead clears stored login data, stops the download service and opens the
 * login screen. onRefresh and onLoadMore use isHeadReferesh to choose whether the next page
 * replaces or extends the list.
 */
package com.synorix.nationalmedicalPhone.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.Manifest;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.BookDetailActivity;
import com.synorix.nationalmedicalPhone.activity.LoginActivity;
import com.synorix.nationalmedicalPhone.activity.MainActivity;
import com.synorix.nationalmedicalPhone.adapter.CloudAdapter;
import com.synorix.nationalmedicalPhone.bean.BookBorrowBean;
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
import com.synorix.nationalmedicalPhone.utils.MyConstants;
import com.synorix.nationalmedicalPhone.utils.Toaster;
import com.synorix.nationalmedicalPhone.utils.Utils;
import com.synorix.nationalmedicalPhone.view.xlistview.XListView;
import com.synorix.nationalmedicalPhone.zhifubao.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

/**
 * The host activity must be a MainActivity that also implements
 * OnlineBookcaseFragmentClickListener, because onAttach and onCreateView cast it to both.
 */
public class OnlineBookcaseFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private CloudAdapter cloudAdapter;
    /**
     * 下拉刷新上拉加载
     */
    public XListView cloudbookListView;
    /**
     * The page number sent with the next request. Refresh resets it to 1 and each non-empty page
     * increments it, so after a refresh loads page 1 the value is 2 and the next load-more asks
     * for page 2.
     */
    private int pageStart = 1;
    /**
     * Not sent to the server; onSyncEnd only compares the total list size against it to decide
     * whether load-more stays enabled.
     */
    private int pageSize = 10;
    /**
     * The same list object is handed to CloudAdapter. onItemClick reads it at position - 1, so
     * list position 0 is not an item.
     */
    public List<ZbundBean> cloud_list = new ArrayList<ZbundBean>();
    /**
     * True means the next successful page replaces cloud_list; false means it is appended.
     */
    private boolean isHeadReferesh = true;
    private User user;
    private String uuid;
    /**
     * Captured once at attach from the host and read only to copy download state onto fetched
     * books.
     */
    private List<ZbundBean> zBundBeanList;
    private MainActivity INSTANCE;

    private int currentPos = 1;//当阅读完本地用来返回和原来位置一样

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View onlineBookcaseLayout = inflater.inflate(R.layout.fragment_onlinebookcase, container,false);
        // Fails with ClassCastException if the fragment is hosted by any other activity.
        INSTANCE = (MainActivity) getActivity();
        AFinalDb = FinalUtil.getFinalDb(INSTANCE);
        // Only the first User row is used; with no rows, uuid stays null and the request is sent
        // with a null uuid.
        List<User> users = AFinalDb.findAll(User.class);
        if (users != null && users.size() > 0) {
            user = users.get(0);
            uuid = user.getToken();
        }
        initView(onlineBookcaseLayout);
        return onlineBookcaseLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        // Runs before super so a host that lacks the interface fails at attach, with the rethrown
        // message below.
        initCallback(activity);
        super.onAttach(activity);
    }

    /**
     * 确保绑定宿主activity
     *
     * @param activity
     */
    private void initCallback(Activity activity) {
        try {
            mCallback = (OnlineBookcaseFragmentClickListener)activity;
            zBundBeanList = mCallback.getLocalZbundBeanList();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(INSTANCE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(INSTANCE);
    }

    public interface OnlineBookcaseFragmentClickListener {
        public List<ZbundBean> getLocalZbundBeanList();
    }

    private OnlineBookcaseFragmentClickListener mCallback;
    private FinalDb AFinalDb;
    private CloudBookSyncTask cloudBookSyncTask;
    private ProgressDialog dialog;

    /**
     * Static, so it is shared by every instance; the callbacks clear it with compareAndSet, which
     * only succeeds while it holds this fragment's current task.
     */
    private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<>();


    /**
     * Each call builds a fresh non-cancelable dialog that replaces the field; callers must call
     * show themselves, and onSyncEnd dismisses it.
     */
    private void showUpdataLoading() {
        dialog = new ProgressDialog(INSTANCE);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.setMessage("书籍加载中...");
    }

    private void initView(View onlineBookcaseLayout) {
        cloudbookListView = (XListView) onlineBookcaseLayout.findViewById(R.id.lvBooks);
        // A transparent selector hides the pressed-row highlight.
        cloudbookListView.setSelector(new ColorDrawable(0x00000000));
        cloudbookListView.setPullRefreshEnable(true);
        cloudbookListView.setPullLoadEnable(false);//默认不能加载更多，检测到数据加载完全才可以进行下拉加载
        cloudbookListView.setXListViewListener(this);
        cloudAdapter = new CloudAdapter(INSTANCE,cloud_list,cloudbookListView);
        cloudbookListView.setAdapter(cloudAdapter);
        cloudbookListView.setOnItemClickListener(this);
        showUpdataLoading();
        dialog.show();
        getCloudBook();
    }


    /**
     * Builds the request with the token, order "0", empty sort and the current page. A new task is
     * created on each call because an AsyncTask instance can execute only once.
     */
    private void getCloudBook() {
        SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);

        ColudBookCaseSyncTaskBean cloudSyncYackBean = new ColudBookCaseSyncTaskBean();
        cloudSyncYackBean.setUuid(uuid);
        cloudSyncYackBean.setOrder("0");
        cloudSyncYackBean.setSort("");
        cloudSyncYackBean.setPageStart(String.valueOf(pageStart));
        syncTaskInfo.setData(cloudSyncYackBean);
        cloudBookSyncTask = new CloudBookSyncTask(INSTANCE, coludBookListener);
        cloudBookSyncTask.execute(syncTaskInfo);
    }


    ISyncListener coludBookListener = new ISyncListener() {

        @Override
        public void onSyncProgress(int step, int done, int total) {

        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo result) {
            mSyncThread.compareAndSet(cloudBookSyncTask, null);
            // Both animations stop whatever the outcome, so neither refresh nor load-more is left
            // spinning.
            cloudbookListView.stopLoadMore();
            cloudbookListView.stopRefresh();
            // A null result means no exception; an isVerify of null is then the normal case, and
            // "false" means the token was rejected.
            if (result.getResult() == null) {
                ZbundleListBean zbundlelist = (ZbundleListBean) result.getData();
                if (zbundlelist != null && zbundlelist.isVerify() == null) {
                    List<ZbundBean> netcloud_list = zbundlelist.getZbundBean();
                    if (netcloud_list != null && netcloud_list.size() > 0) {//有数据更新页表
                        // On refresh the list is cleared and the page reset, so the increment
                        // below always leaves pageStart at 2 after a refresh.
                        if (isHeadReferesh) {
                            cloud_list.clear();
                            pageStart = 1;
                        }
                        pageStart++;
                        // For each local book, every fetched book with the same ZS9ID gets its
                        // download state and updating flag, so local download progress is not lost
                        // from the cloud view.
                        if (zBundBeanList != null && zBundBeanList.size() > 0) {
                            //临时只保存下载状态用
                            List<ZbundBean> temp_bundList = zBundBeanList;
                            Iterator<ZbundBean> iterator = temp_bundList.iterator();
                            while (iterator.hasNext()) {
                                ZbundBean bundBean = iterator.next();
                                for (int i = 0; i < netcloud_list.size(); i++) {
                                    if (bundBean.getZS9ID().equals(netcloud_list.get(i).getZS9ID())) {
                                        netcloud_list.get(i)
                                                .setZDOWNLOADSTATE(
                                                        bundBean.getZDOWNLOADSTATE());
                                        netcloud_list.get(i).setUpdating(bundBean.isUpdating());
                                    }
                                }
                            }
                        }
                        //加载item数据
                        cloud_list.addAll(netcloud_list);
                        //填充adapter
                        cloudAdapter.setData(cloud_list);
                        //如果请求不是满页数据，则禁用加载更多
                        if (cloud_list.size() < pageSize) {
                            cloudbookListView.setPullLoadEnable(false);
                        } else {
                            cloudbookListView.setPullLoadEnable(true);
                        }
                    } else if (cloud_list.size() > 0) {
                        cloudbookListView.setLoadFinish();
                    }
                } else if (zbundlelist != null && "false".equals(zbundlelist.isVerify())) {
                    if (zbundlelist.getError() != null) {
                        showErrorToast(zbundlelist.getError());
                    }
                    //清理用户数据
                    List<User> users = AFinalDb.findAll(User.class);
                    if (users != null && users.size() > 0) {
                        User user = users.get(0);
                        String username = user.getAccount();
                        User newUser = new User();
                        newUser.setAccount(username);
                        AFinalDb.delete(user);
                        AFinalDb.save(newUser);
                    }
                    //关闭服务
                    Intent downloadService = new Intent(INSTANCE, DownloadService.class);
                    INSTANCE.stopService(downloadService);
                    //关闭程序发通知提醒
                    Intent intent = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
                    INSTANCE.sendBroadcast(intent);
                    //跳转登录页
                    Intent ca = new Intent(INSTANCE, LoginActivity.class);
                    startActivity(ca);
                }
                // Dismissed after both the verified and the rejected branch.
                dialog.dismiss();
            } else if (result.getResult() instanceof AppException) {
                AppException e = (AppException) result.getResult();
                // AppException shows its own toast.
                e.makeToast(INSTANCE);
                dialog.dismiss();
            }
        }

        @Override
        public void onSyncCancelled() {
            mSyncThread.compareAndSet(cloudBookSyncTask, null);
        }
    };


    /**
     * Asks the adapter to refresh the row last opened, for example after returning from the detail
     * screen.
     */
    public void updateState() {
        cloudAdapter.updateView(currentPos);
    }


    private void showErrorToast(String message) {
        Toaster.toast(INSTANCE, message, Toast.LENGTH_SHORT);
    }


    @Override
    public void onDestroy() {
        // Releases the adapter before the fragment is torn down.
        cloudAdapter.unbind();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Adapter receivers are registered only while the fragment is visible.
        if (hidden) {
            cloudAdapter.unRegeistReceiver();
        } else {
            cloudAdapter.regeistReceiver();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position includes the list header, so tapping the first book gives 1, which maps to
        // cloud_list index 0.
        currentPos = position;
        ZbundBean zbundBean = cloud_list.get(position - 1);
        Intent i = new Intent(INSTANCE, BookDetailActivity.class);
        i.putExtra("zbundBean", zbundBean);
        i.putExtra("iscloud", true);
        // Request code 10 identifies the detail screen's result.
        startActivityForResult(i, 10);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 in replace mode.
        pageStart = 1;
        isHeadReferesh = true;
        showUpdataLoading();
        dialog.show();
        // When offline, the dialog and refresh animation are dismissed and load-more is disabled
        // until a later refresh succeeds.
        if (AndroidUtil.isNetworkAvailable(INSTANCE)) {
            getCloudBook();
        }else{
            //取消上拉，下拉加载动画
            dialog.dismiss();
            if (cloud_list != null) {
                cloud_list.size();
            }
            cloudbookListView.stopRefresh();
            cloudbookListView.setPullLoadEnable(false);
            //网络连接失败
            Toast.makeText(INSTANCE,"网络连接失败！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadMore() {
        // pageStart is left as the last success set it, so load-more fetches the page after the
        // last one loaded.
        isHeadReferesh = false;
        if (AndroidUtil.isNetworkAvailable(INSTANCE)) {
            getCloudBook();
        }else{
            //取消上拉，下拉加载动画
            cloudbookListView.setLoadFinish();
            cloudbookListView.setPullLoadEnable(false);
            //网络连接失败
            Toast.makeText(INSTANCE,"网络连接失败",Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * The persisted "hasregisterreceiver" flag outlives this instance, so once it is saved no
     * later instance registers again. The receiver is registered with a permission, so only
     * senders holding it can reach it.
     */
    private void registerReceiver() {
        boolean hasregisterreceiver = SPUtil.getInstance(getActivity()).getBoolean("hasregisterreceiver", false);
        if(!hasregisterreceiver){
            Log.e("TAG","RefreshBookBorrowStatusFinishReciver注册广播");
            RefreshBookBorrowStatusFinishReciver refreshBookBorrowStatusFinishReciver = new RefreshBookBorrowStatusFinishReciver();
            IntentFilter intentFilter = new IntentFilter(MyConstants.REFRESH_BORROW_STATUS_DB_FINISH);
            getActivity().registerReceiver(refreshBookBorrowStatusFinishReciver, intentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
            SPUtil.getInstance(getActivity()).save("hasregisterreceiver",true);
        }
    }

    /**内部类接收刷新广播*/
    class RefreshBookBorrowStatusFinishReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads borrow records for the current token from the local database and copies their
            // state onto matching cloud books.
            Utils.print("OnlineBookCaseFragment收到广播，开始刷新");
            //转义单引号，避免拼接进查询条件时被注入
            String token = uuid == null ? null : uuid.replace("'", "''");
            // A null uuid concatenates as the text null, so the query then matches rows whose
            // token is the string "null".
            List<BookBorrowBean> bookBorrowBeanlist  = AFinalDb.findAllByWhere(BookBorrowBean.class, "token='"+ token +"'");
            for (int i = 0; i < bookBorrowBeanlist.size(); i++) {
                for(int j = 0; j<cloud_list.size(); j++){
                    // Only records whose downStatus equals the BundleBorrowOutOfDate state are
                    // copied, and every cloud book with a matching ZS9ID is changed.
                    if(bookBorrowBeanlist.get(i).book9Id.equals(cloud_list.get(j).getZS9ID()) && BookcaseFragment.BookState.BundleBorrowOutOfDate.getState().equals(bookBorrowBeanlist.get(i).downStatus)){
                        cloud_list.get(j).setZDOWNLOADSTATE(bookBorrowBeanlist.get(i).downStatus);
                    }
                }
            }
        }
    }
}
