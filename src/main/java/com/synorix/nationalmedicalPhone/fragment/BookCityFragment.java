/*
 * Builds the book-city screen: a grid of categories, then two rows of three book tiles, one row
 * for the newest titles and one for recommended titles. When the view is created it reads the
 * stored login token and sizes the six tiles from the screen width. It fills the screen at once
 * from results cached under the keys "category", "getNew" and "getRecommend", then shows a
 * progress dialog and starts three background sync tasks. Each task reports to its own listener,
 * which replaces the shown data, sends the user back to login when the server rejects the session,
 * and closes the dialog and the pull-to-refresh state. A pull gesture resets the shared counters
 * and repeats the same three requests, and taps on tiles open detail or list screens.
 */
package com.synorix.nationalmedicalPhone.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.activity.BookDetailActivity;
import com.synorix.nationalmedicalPhone.activity.BookMoreActivity;
import com.synorix.nationalmedicalPhone.activity.CategoryActivity;
import com.synorix.nationalmedicalPhone.activity.LoginActivity;
import com.synorix.nationalmedicalPhone.activity.MainActivity;
import com.synorix.nationalmedicalPhone.adapter.CategoryAdapter;
import com.synorix.nationalmedicalPhone.bean.Category;
import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.sync.GetCategorySyncTask;
import com.synorix.nationalmedicalPhone.sync.GetNewestSyncTask;
import com.synorix.nationalmedicalPhone.sync.GetNewestSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.GetRecommendSyncTask;
import com.synorix.nationalmedicalPhone.sync.GetRecommendSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.CacheManager;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.ImageCacheUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;
import com.synorix.nationalmedicalPhone.view.MyGridView;
import com.synorix.nationalmedicalPhone.view.pullview.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

/**
 * Acts as its own click listener, so all six book tiles and both header rows go through the single
 * onClick switch further down.
 */
public class BookCityFragment extends Fragment implements android.view.View.OnClickListener
{

    /**
     * Host activity, cast in onCreateView. The cast throws ClassCastException if the fragment is
     * attached to any other activity type, and every call below that needs a Context goes through
     * this field.
     */
    private MainActivity INSTANCE;
    /**
     * Created once in initView and later given new lists through setData rather than being
     * replaced, so the grid keeps the same adapter for the fragment's whole life.
     */
    private CategoryAdapter categorysAdapter;
    private GetRecommendSyncTask getRecommendSyncTask;// 获取推荐图书同步任务
    private GetCategorySyncTask getCategorySyncTask;
    private GetNewestSyncTask getNewestSyncTask;// 同步线程
    private MyGridView gvClassify;
    /**
     * Category list shown in the grid. It stays null when there is no usable cached entry, and the
     * adapter is then built with that null value until a network reply arrives.
     */
    private List<Category> categorys;
    /**
     * Backs tiles 4 to 6 and their click targets; only its first three entries are ever shown or
     * opened.
     */
    private List<ZbundBean> recommendZbundBeans;
    private ImageLoader imageLoader;
    /**
     * Pixel width of the default display, read in onCreateView. It must be set before initView
     * runs, because every tile width is derived from it.
     */
    private int screenWidth;
    private ImageView ivBookPic1, ivBookPic2, ivBookPic3, ivBookPic4, ivBookPic5, ivBookPic6;
    private TextView tvBookName1, tvBookName2, tvBookName3, tvBookName4, tvBookName5, tvBookName6;
    private TextView tvBookAuthor1, tvBookAuthor2, tvBookAuthor3, tvBookAuthor4, tvBookAuthor5, tvBookAuthor6;
    private ProgressDialog pdLogingDialog;
    /**
     * Token of the first stored user, or null when no user row exists. It is sent with the newest
     * and recommend requests but not with the category request.
     */
    private String uuid;
    private FinalDb aFinalDb;
    private LinearLayout llBook1, llBook2, llBook3, llBook4, llBook5, llBook6, llNew, llRecommend;
    /**
     * Backs tiles 1 to 3 and their click targets, filled first from the "getNew" cache and then
     * from the network reply.
     */
    private List<ZbundBean> newZbundBeans;
    private PullToRefreshLayout pullView;
    /**
     * Counts results from the newest and recommend listeners, plus their cancellations while the
     * dialog is showing. Those listeners close the dialog and the refresh only once the count is
     * greater than two, and onRefresh sets it back to zero.
     */
    private int progressNum = 0;
    /**
     * Makes the newest and recommend listeners call refreshFinish at most once per load cycle. It
     * starts true for the first load, is cleared by whichever of them finishes the refresh, and is
     * set true again by each pull.
     */
    private boolean isRefresh = true;
    /**
     * Static slot shared by every instance of this fragment. Each listener clears it with
     * compareAndSet, which succeeds only while the slot still holds that listener's own task, so a
     * different task stored there is left in place.
     */
    private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread =
        new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View friendsLayout = inflater.inflate(R.layout.fragment_bookcity, container, false);
        // Has to run first, because the database lookup, the display query and initView all use
        // INSTANCE.
        INSTANCE = (MainActivity) getActivity();
        aFinalDb = FinalUtil.getFinalDb(INSTANCE);
        // Only the first User row is used. A null or empty result leaves uuid null, and the
        // requests are still sent without a token.
        List<User> users = aFinalDb.findAll(User.class);
        if (users != null && users.size() > 0) {
            User user = users.get(0);
            uuid = user.getToken();
        }
        imageLoader = ImageLoader.getInstance();
        WindowManager windowManager = INSTANCE.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        // Stored before initView, which divides this width by three to size the tiles.
        screenWidth = display.getWidth();

        // initView creates pdLogingDialog, so it must run before the dialog message is set and the
        // dialog is shown below.
        initView(friendsLayout);

        pdLogingDialog.setMessage("正在加载...");
        if (!pdLogingDialog.isShowing()) {
            pdLogingDialog.show();
        }
        // The three tasks run independently and may finish in any order. Each listener handles
        // only its own part of the screen and the shared counters.
        getCategory();
        getNewest();
        getRecommend();
        return friendsLayout;
    }

    private void initView(View view) {
        // Touching outside the dialog does not dismiss it. It stays up until one of the listeners
        // or onDestroy closes it.
        pdLogingDialog = new ProgressDialog(INSTANCE);
        pdLogingDialog.setCanceledOnTouchOutside(false);
        pullView = (PullToRefreshLayout)view.findViewById(R.id.refresh_view);
        pullView.setOnRefreshListener(new MyListener());
        pullView.changeStateBottom(false);
        gvClassify = (MyGridView)view.findViewById(R.id.gvClassify);
        // Cached categories are loaded before any network reply so the grid fills at once. If the
        // cache entry is missing or reads back null, categorys stays null.
        if (CacheManager.isExistDataCache(INSTANCE, "category")) {
            Category category = (Category)CacheManager.readObject(INSTANCE, "category");
            if (category != null) {
                categorys = category.getCategorys();
            }
        }
        categorysAdapter = new CategoryAdapter(INSTANCE, categorys);
        gvClassify.setAdapter(categorysAdapter);
        gvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped Category is read from the tag on the cell's category text view. The
                // launch is guarded only by the list field being non-null, not by the tag itself.
                TextView categoryTv = (TextView)view.findViewById(R.id.category);
                Category category = (Category)categoryTv.getTag();
                if (categorys != null) {
                    Intent intent = new Intent(INSTANCE, CategoryActivity.class);
                    intent.putExtra("category", category);
                    startActivity(intent);
                }
            }
        });
        ivBookPic1 = (ImageView)view.findViewById(R.id.ivBookPic1);
        ivBookPic2 = (ImageView)view.findViewById(R.id.ivBookPic2);
        ivBookPic3 = (ImageView)view.findViewById(R.id.ivBookPic3);
        ivBookPic4 = (ImageView)view.findViewById(R.id.ivBookPic4);
        ivBookPic5 = (ImageView)view.findViewById(R.id.ivBookPic5);
        ivBookPic6 = (ImageView)view.findViewById(R.id.ivBookPic6);
        tvBookName1 = (TextView)view.findViewById(R.id.tvBookName1);
        tvBookName2 = (TextView)view.findViewById(R.id.tvBookName2);
        tvBookName3 = (TextView)view.findViewById(R.id.tvBookName3);
        tvBookName4 = (TextView)view.findViewById(R.id.tvBookName4);
        tvBookName5 = (TextView)view.findViewById(R.id.tvBookName5);
        tvBookName6 = (TextView)view.findViewById(R.id.tvBookName6);
        tvBookAuthor1 = (TextView)view.findViewById(R.id.tvBookAuthor1);
        tvBookAuthor2 = (TextView)view.findViewById(R.id.tvBookAuthor2);
        tvBookAuthor3 = (TextView)view.findViewById(R.id.tvBookAuthor3);
        tvBookAuthor4 = (TextView)view.findViewById(R.id.tvBookAuthor4);
        tvBookAuthor5 = (TextView)view.findViewById(R.id.tvBookAuthor5);
        tvBookAuthor6 = (TextView)view.findViewById(R.id.tvBookAuthor6);
        llBook1 = (LinearLayout)view.findViewById(R.id.llBook1);
        llBook2 = (LinearLayout)view.findViewById(R.id.llBook2);
        llBook3 = (LinearLayout)view.findViewById(R.id.llBook3);
        llBook4 = (LinearLayout)view.findViewById(R.id.llBook4);
        llBook5 = (LinearLayout)view.findViewById(R.id.llBook5);
        llBook6 = (LinearLayout)view.findViewById(R.id.llBook6);
        llNew = (LinearLayout)view.findViewById(R.id.llNew);
        llRecommend = (LinearLayout)view.findViewById(R.id.llRecommend);

        llBook1.setOnClickListener(this);
        llBook2.setOnClickListener(this);
        llBook3.setOnClickListener(this);
        llBook4.setOnClickListener(this);
        llBook5.setOnClickListener(this);
        llBook6.setOnClickListener(this);
        llNew.setOnClickListener(this);
        llRecommend.setOnClickListener(this);

        // Each tile takes a third of the screen minus one margin, and its height keeps a 1024:768
        // ratio. For example, with a width of 1080 and a margin of 20 pixels, width = 360 - 20 =
        // 340 and height = 340 * 1024 / 768 = 453 after integer division.
        int width = screenWidth / 3 - INSTANCE.getResources().getDimensionPixelOffset(R.dimen.book_new_margin);
        int height = width * 1024 / 768;
        // One LayoutParams object is applied to all six images, so they share a single width and
        // height, and any later change made through one of them affects all six.
        android.view.ViewGroup.LayoutParams relativeParams = ivBookPic1.getLayoutParams();
        relativeParams.width = width;
        relativeParams.height = height;
        ivBookPic1.setLayoutParams(relativeParams);
        ivBookPic2.setLayoutParams(relativeParams);
        ivBookPic3.setLayoutParams(relativeParams);
        ivBookPic4.setLayoutParams(relativeParams);
        ivBookPic5.setLayoutParams(relativeParams);
        ivBookPic6.setLayoutParams(relativeParams);

        // Only the width is overridden for the title views; the height from the layout is kept,
        // and the same object is shared by all six titles.
        android.view.ViewGroup.LayoutParams relativeParams2 = tvBookName1.getLayoutParams();
        relativeParams2.width = width;
        tvBookName1.setLayoutParams(relativeParams2);
        tvBookName2.setLayoutParams(relativeParams2);
        tvBookName3.setLayoutParams(relativeParams2);
        tvBookName4.setLayoutParams(relativeParams2);
        tvBookName5.setLayoutParams(relativeParams2);
        tvBookName6.setLayoutParams(relativeParams2);

        android.view.ViewGroup.LayoutParams relativeParams3 = tvBookAuthor1.getLayoutParams();
        relativeParams3.width = width;
        tvBookAuthor1.setLayoutParams(relativeParams3);
        tvBookAuthor2.setLayoutParams(relativeParams3);
        tvBookAuthor3.setLayoutParams(relativeParams3);
        tvBookAuthor4.setLayoutParams(relativeParams3);
        tvBookAuthor5.setLayoutParams(relativeParams3);
        tvBookAuthor6.setLayoutParams(relativeParams3);

        // Shows the cached newest list before the network reply arrives. The unchecked cast
        // assumes the cached data is a list of ZbundBean.
        if (CacheManager.isExistDataCache(INSTANCE, "getNew")) {
            Result result = (Result)CacheManager.readObject(INSTANCE, "getNew");
            if (result != null && result.getData() != null) {
                newZbundBeans = (List<ZbundBean>)result.getData();
                showNewsBooks();
            }
        }
        // Does the same for the recommend row, so tiles 4 to 6 have content before their request
        // finishes.
        if (CacheManager.isExistDataCache(INSTANCE, "getRecommend")) {
            Result result = (Result)CacheManager.readObject(INSTANCE, "getRecommend");
            if (result != null && result.getData() != null) {
                recommendZbundBeans = (List<ZbundBean>)result.getData();
                showRecommendBooks();
            }
        }
    }

    /**
     * Sends the category request with no payload; the reply is handled in getCategoryListener.
     */
    private void getCategory() {
        SyncTaskInfo info = new SyncTaskInfo(null);
        // 创建同步线程，设置同步完成之后的回调方法。
        getCategorySyncTask = new GetCategorySyncTask(INSTANCE.getApplicationContext(), getCategoryListener);
        // 执行同步线程
        getCategorySyncTask.execute(info);

    }

    /**
     * 获取网络数据监听器
     */
    ISyncListener getCategoryListener = new ISyncListener() {
        @Override
        public void onSyncProgress(int iDataType, int iProgress, int iSpeed) {
        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo info) {
            // Clears the shared slot only if it still holds this category task.
            mSyncThread.compareAndSet(getCategorySyncTask, null);
            // A null result means the task ran without an exception, and the data then holds the
            // Category reply.
            if (info.getResult() == null) {
                Category category = (Category)info.getData();
                // A null verify flag is treated as an accepted reply, and the string "false" as a
                // rejected session. Any other value skips both branches, so only the dialog is
                // closed.
                if (category != null && category.isVerify() == null) {
                    categorys = category.getCategorys();
                    // The grid and the refresh are updated only when at least one category came
                    // back. An empty list leaves the old grid in place and does not finish the
                    // refresh here.
                    if (categorys != null && categorys.size() > 0) {
                        categorysAdapter.setData(categorys);
                        pullView.refreshFinish(0);
                    }
                } else if (category != null && "false".equals(category.isVerify())) {
                    if (category.getError() != null) {
                        showErrorToast(category.getError());
                    }
                    // 需要将uuid清掉，再重新登录
                    List<User> users = aFinalDb.findAll(User.class);
                    // Replaces the first stored user with a fresh row that keeps only the account
                    // name, which drops the token. The old row is deleted before the new one is
                    // saved.
                    if (users != null && users.size() > 0) {
                        User user = users.get(0);
                        String username = user.getAccount();
                        User newUser = new User();
                        newUser.setAccount(username);
                        aFinalDb.delete(user);
                        aFinalDb.save(newUser);
                    }
                    // Stops the download service, sends an exit broadcast whose action is built
                    // from the package name, then opens the login screen, in that order.
                    Intent downloadService = new Intent(INSTANCE, DownloadService.class);
                    INSTANCE.stopService(downloadService);
                    Intent intent = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
                    // 发送退出广播
                    INSTANCE.sendBroadcast(intent);
                    Intent startInfo = new Intent(INSTANCE, LoginActivity.class);
                    INSTANCE.startActivity(startInfo);
                }
            } else if (info.getResult() instanceof AppException) {
                ((AppException)info.getResult()).makeToast(INSTANCE);
                // Failure path: the exception shows its own toast, and the refresh is finished
                // with code 1.
                pullView.refreshFinish(1);
            }
            // Runs after every category reply, whichever branch was taken, so this listener can
            // close the dialog without waiting for the other two tasks.
            if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
                pdLogingDialog.dismiss();
            }
        }

        @Override
        public void onSyncCancelled() {
            // On cancel the dialog is closed and the refresh finished only if the dialog was still
            // showing.
            mSyncThread.compareAndSet(getCategorySyncTask, null);
            if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
                pdLogingDialog.dismiss();
                pullView.refreshFinish(1);
            }
        }
    };

    /**
     * Shows the server's error text when a reply marks the session as rejected.
     */
    private void showErrorToast(String error) {
        Toaster.toast(INSTANCE, error, 0);
    }

    /**
     * Asks for the first page of recommendations, starting at 0 with a page size of 3, to match
     * the three recommend tiles, and attaches the stored token.
     */
    private void getRecommend() {
        SyncTaskInfo info = new SyncTaskInfo(null);
        GetRecommendSyncTaskBean getCategorySyncTaskBean = new GetRecommendSyncTaskBean();
        getCategorySyncTaskBean.setPageStart(0);
        getCategorySyncTaskBean.setPageSize(3);
        getCategorySyncTaskBean.setUuid(uuid);
        info.setData(getCategorySyncTaskBean);
        // 创建同步线程，设置同步完成之后的回调方法。
        getRecommendSyncTask = new GetRecommendSyncTask(INSTANCE.getApplicationContext(), getRecommendListener);
        // 执行同步线程
        getRecommendSyncTask.execute(info);

    }

    /**
     * 获取网络数据监听器
     */
    ISyncListener getRecommendListener = new ISyncListener() {
        @Override
        public void onSyncProgress(int iDataType, int iProgress, int iSpeed) {

        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo info) {
            // Clears the shared slot only if it still holds this recommend task.
            mSyncThread.compareAndSet(getRecommendSyncTask, null);
            // The count goes up before any branch, so failed and rejected replies count the same
            // as good ones.
            progressNum++;
            if (info.getResult() == null) {
                Result result = (Result)info.getData();
                // Uses the same verify rule as the category listener: a null flag means accepted,
                // "false" means the session was rejected, and any other value only updates the
                // counters.
                if (result != null && result.isVerify() == null) {
                    recommendZbundBeans = (List<ZbundBean>)result.getData();
                    // A null data list leaves tiles 4 to 6 showing whatever the cache put there.
                    if (recommendZbundBeans != null) {
                        showRecommendBooks();
                    }
                } else if (result != null && "false".equals(result.isVerify())) {
                    if (result.getError() != null) {
                        showErrorToast(result.getError());
                    }
                    // 需要将uuid清掉，再重新登录
                    List<User> users = aFinalDb.findAll(User.class);
                    if (users != null && users.size() > 0) {
                        User user = users.get(0);
                        String username = user.getAccount();
                        User newUser = new User();
                        newUser.setAccount(username);
                        aFinalDb.delete(user);
                        aFinalDb.save(newUser);
                    }
                    Intent downloadService = new Intent(INSTANCE, DownloadService.class);
                    INSTANCE.stopService(downloadService);
                    Intent intent = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
                    // 发送退出广播
                    INSTANCE.sendBroadcast(intent);
                    Intent startInfo = new Intent(INSTANCE, LoginActivity.class);
                    INSTANCE.startActivity(startInfo);
                }
                // Finishes the refresh only when the shared count is above two and no other
                // listener has already finished it in this cycle; the count rises by one for each
                // newest or recommend end.
                if (progressNum > 2 && isRefresh) {
                    isRefresh = false;
                    pullView.refreshFinish(0);
                }
            } else if (info.getResult() instanceof AppException) {
                ((AppException)info.getResult()).makeToast(INSTANCE);
                // On a task exception the dialog is closed at once, without waiting for the count,
                // and the refresh is finished with code 1 if it is still open.
                pdLogingDialog.dismiss();
                if (isRefresh) {
                    isRefresh = false;
                    pullView.refreshFinish(1);
                }
            }
            // Otherwise the dialog is closed only when the shared count has passed two.
            if (pdLogingDialog != null && pdLogingDialog.isShowing() && progressNum > 2) {
                pdLogingDialog.dismiss();
            }
        }

        @Override
        public void onSyncCancelled() {
            mSyncThread.compareAndSet(getRecommendSyncTask, null);
            // A cancellation adds to the count only while the dialog is showing; once the dialog
            // is gone, the count stays as it is.
            if (pdLogingDialog.isShowing()) {
                progressNum++;
                if (progressNum > 2) {
                    pdLogingDialog.dismiss();
                    if (isRefresh) {
                        isRefresh = false;
                        pullView.refreshFinish(1);
                    }
                }
            }
        }
    };

    /**
     * Builds the same first-page request as getRecommend, start 0 and size 3, for the newest row,
     * and attaches the stored token.
     */
    private void getNewest() {
        SyncTaskInfo info = new SyncTaskInfo(null);
        final GetNewestSyncTaskBean getCategorySyncTaskBean = new GetNewestSyncTaskBean();
        getCategorySyncTaskBean.setPageStart(0);
        getCategorySyncTaskBean.setPageSize(3);
        getCategorySyncTaskBean.setUuid(uuid);
        info.setData(getCategorySyncTaskBean);
        // 创建同步线程，设置同步完成之后的回调方法。
        getNewestSyncTask = new GetNewestSyncTask(INSTANCE.getApplicationContext(), getNewestListener);
        // 执行同步线程
        getNewestSyncTask.execute(info);

    }

    /**
     * 获取网络数据监听器
     */
    ISyncListener getNewestListener = new ISyncListener() {
        @Override
        public void onSyncProgress(int iDataType, int iProgress, int iSpeed) {

        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo info) {
            // Clears the shared slot only if it still holds this newest task.
            mSyncThread.compareAndSet(getNewestSyncTask, null);
            // Counted before branching, so every end adds one, whatever the outcome.
            progressNum++;
            if (info.getResult() == null) {
                Result result = (Result)info.getData();
                // Uses the same verify rule as the other listeners; an accepted reply refills
                // tiles 1 to 3.
                if (result != null && result.isVerify() == null) {
                    newZbundBeans = (List<ZbundBean>)result.getData();
                    if (newZbundBeans != null) {
                        showNewsBooks();
                    }
                } else if (result != null && "false".equals(result.isVerify())) {
                    if (result.getError() != null) {
                        showErrorToast(result.getError());
                    }
                    // 需要将uuid清掉，再重新登录
                    List<User> users = aFinalDb.findAll(User.class);
                    if (users != null && users.size() > 0) {
                        User user = users.get(0);
                        String username = user.getAccount();
                        User newUser = new User();
                        newUser.setAccount(username);
                        aFinalDb.delete(user);
                        aFinalDb.save(newUser);
                    }
                    Intent downloadService = new Intent(INSTANCE, DownloadService.class);
                    INSTANCE.stopService(downloadService);
                    Intent intent = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
                    // 发送退出广播
                    INSTANCE.sendBroadcast(intent);
                    Intent startInfo = new Intent(INSTANCE, LoginActivity.class);
                    INSTANCE.startActivity(startInfo);
                }
                // Same rule as the recommend listener: finish the refresh once the count exceeds
                // two, and only if it is still open.
                if (progressNum > 2 && isRefresh) {
                    isRefresh = false;
                    pullView.refreshFinish(0);
                }
            } else if (info.getResult() instanceof AppException) {
                ((AppException)info.getResult()).makeToast(INSTANCE);
                // On a task exception the dialog closes right away, and the refresh is finished
                // with code 1 if it has not been finished yet.
                pdLogingDialog.dismiss();
                if (isRefresh) {
                    isRefresh = false;
                    pullView.refreshFinish(1);
                }
            }
            if (pdLogingDialog != null && pdLogingDialog.isShowing() && progressNum > 2) {
                pdLogingDialog.dismiss();
            }
        }

        @Override
        public void onSyncCancelled() {
            mSyncThread.compareAndSet(getNewestSyncTask, null);
            if (pdLogingDialog.isShowing()) {
                progressNum++;
                // This cancel path finishes the refresh with code 0, while the recommend cancel
                // path passes 1.
                if (progressNum > 2) {
                    pdLogingDialog.dismiss();
                    if (isRefresh) {
                        isRefresh = false;
                        pullView.refreshFinish(0);
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        // Starts the analytics page session before the base resume.
        MobclickAgent.onResume(INSTANCE);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session after the base pause.
        MobclickAgent.onPause(INSTANCE);
    }

    @Override
    public void onClick(View v) {
        // Routes taps: llBook1 to llBook3 open newest entries 0 to 2, llBook4 to llBook6 open
        // recommended entries 0 to 2, and the two header rows open the full list with the extra
        // "more" set to "new" or "recommend".
        switch (v.getId()) {
            case R.id.llNew:// 查看更多最新
                Intent newIntent = new Intent(INSTANCE, BookMoreActivity.class);
                newIntent.putExtra("more", "new");
                startActivity(newIntent);
                break;
            case R.id.llBook1:// 第一本书
                Intent book1Intent = new Intent(INSTANCE, BookDetailActivity.class);
                // The size check makes a tile with no loaded book do nothing; for example, with
                // only two newest books loaded, tapping tile 3 just breaks out of the switch.
                if (newZbundBeans == null || newZbundBeans.size() < 1) break;
                ZbundBean zbundBean1 = newZbundBeans.get(0);
                book1Intent.putExtra("zbundBean", zbundBean1);
                startActivity(book1Intent);
                break;
            case R.id.llBook2:// 第二本书
                Intent book2Intent = new Intent(INSTANCE, BookDetailActivity.class);
                if (newZbundBeans == null || newZbundBeans.size() < 2) break;
                ZbundBean zbundBean2 = newZbundBeans.get(1);
                book2Intent.putExtra("zbundBean", zbundBean2);
                startActivity(book2Intent);
                break;
            case R.id.llBook3:// 第三本书
                Intent book3Intent = new Intent(INSTANCE, BookDetailActivity.class);
                if (newZbundBeans == null || newZbundBeans.size() < 3) break;
                ZbundBean zbundBean3 = newZbundBeans.get(2);
                book3Intent.putExtra("zbundBean", zbundBean3);
                startActivity(book3Intent);
                break;
            case R.id.llRecommend:// 查看更多推荐
                Intent recommendIntent = new Intent(INSTANCE, BookMoreActivity.class);
                recommendIntent.putExtra("more", "recommend");
                startActivity(recommendIntent);
                break;
            case R.id.llBook4:// 第一本书
                Intent book4Intent = new Intent(INSTANCE, BookDetailActivity.class);
                // The recommend tiles use the same guard against recommendZbundBeans, indexed from
                // 0 for tile 4.
                if (recommendZbundBeans == null || recommendZbundBeans.size() < 1) break;
                ZbundBean zbundBean4 = recommendZbundBeans.get(0);
                book4Intent.putExtra("zbundBean", zbundBean4);
                startActivity(book4Intent);
                break;
            case R.id.llBook5:// 第二本书
                Intent book5Intent = new Intent(INSTANCE, BookDetailActivity.class);
                if (recommendZbundBeans == null || recommendZbundBeans.size() < 2) break;
                ZbundBean zbundBean5 = recommendZbundBeans.get(1);
                book5Intent.putExtra("zbundBean", zbundBean5);
                startActivity(book5Intent);
                break;
            case R.id.llBook6:// 第三本书
                Intent book6Intent = new Intent(INSTANCE, BookDetailActivity.class);
                if (recommendZbundBeans == null || recommendZbundBeans.size() < 3) break;
                ZbundBean zbundBean6 = recommendZbundBeans.get(2);
                book6Intent.putExtra("zbundBean", zbundBean6);
                startActivity(book6Intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Closes the dialog so its window does not outlive the fragment being destroyed.
        if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
            pdLogingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Walks the whole list but writes only positions 0 to 2. For a list of five, items 3 and 4 are
     * skipped, and a shorter list leaves the remaining tiles showing their earlier content.
     * Callers must pass a non-null list.
     */
    private void showRecommendBooks() {
        for (int i = 0; i < recommendZbundBeans.size(); i++) {
            ZbundBean zbundBean = recommendZbundBeans.get(i);
            switch (i) {
                case 0:
                    // The cover address is a fixed service base path with the book's small-cover
                    // path appended; the image loader fetches it asynchronously with the shared
                    // book image options.
                    imageLoader.displayImage("http://ebook-service.example/EBook/" + zbundBean.getCoverurlsmall(), ivBookPic4,
                        ImageCacheUtil.OPTIONS.bookImageOptions);
                    tvBookName4.setText(zbundBean.getZTITLE());
                    // Only the exact string "true" marks a textbook, which shows the editor with
                    // the editor prefix; any other value, including null, shows the author with
                    // the author prefix.
                    if ("true".equals(zbundBean.getIstextbook())) {
                        tvBookAuthor4.setText("主编：" + zbundBean.getBookeditor());
                    } else {
                        tvBookAuthor4.setText("作者：" + zbundBean.getZAUTHOR());
                    }
                    break;
                case 1:
                    imageLoader.displayImage("http://ebook-service.example/EBook/" + zbundBean.getCoverurlsmall(), ivBookPic5,
                        ImageCacheUtil.OPTIONS.bookImageOptions);
                    tvBookName5.setText(zbundBean.getZTITLE());
                    if ("true".equals(zbundBean.getIstextbook())) {
                        tvBookAuthor5.setText("主编：" + zbundBean.getBookeditor());
                    } else {
                        tvBookAuthor5.setText("作者：" + zbundBean.getZAUTHOR());
                    }
                    break;
                case 2:
                    imageLoader.displayImage("http://ebook-service.example/EBook/" + zbundBean.getCoverurlsmall(), ivBookPic6,
                        ImageCacheUtil.OPTIONS.bookImageOptions);
                    tvBookName6.setText(zbundBean.getZTITLE());
                    if ("true".equals(zbundBean.getIstextbook())) {
                        tvBookAuthor6.setText("主编：" + zbundBean.getBookeditor());
                    } else {
                        tvBookAuthor6.setText("作者：" + zbundBean.getZAUTHOR());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills tiles 1 to 3 from the newest list with the same rules as showRecommendBooks: only
     * positions 0 to 2 are written, and a non-null list is required.
     */
    private void showNewsBooks() {
        for (int i = 0; i < newZbundBeans.size(); i++) {
            ZbundBean zbundBean = newZbundBeans.get(i);
            switch (i) {
                case 0:
                    imageLoader.displayImage("http://ebook-service.example/EBook/" + zbundBean.getCoverurlsmall(), ivBookPic1,
                        ImageCacheUtil.OPTIONS.bookImageOptions);
                    tvBookName1.setText(zbundBean.getZTITLE());
                    if ("true".equals(zbundBean.getIstextbook())) {
                        tvBookAuthor1.setText("主编：" + zbundBean.getBookeditor());
                    } else {
                        tvBookAuthor1.setText("作者：" + zbundBean.getZAUTHOR());
                    }
                    break;
                case 1:
                    imageLoader.displayImage("http://ebook-service.example/EBook/" + zbundBean.getCoverurlsmall(), ivBookPic2,
                        ImageCacheUtil.OPTIONS.bookImageOptions);
                    tvBookName2.setText(zbundBean.getZTITLE());
                    if ("true".equals(zbundBean.getIstextbook())) {
                        tvBookAuthor2.setText("主编：" + zbundBean.getBookeditor());
                    } else {
                        tvBookAuthor2.setText("作者：" + zbundBean.getZAUTHOR());
                    }
                    break;
                case 2:
                    imageLoader.displayImage("http://ebook-service.example/EBook/" + zbundBean.getCoverurlsmall(), ivBookPic3,
                        ImageCacheUtil.OPTIONS.bookImageOptions);
                    tvBookName3.setText(zbundBean.getZTITLE());
                    if ("true".equals(zbundBean.getIstextbook())) {
                        tvBookAuthor3.setText("主编：" + zbundBean.getBookeditor());
                    } else {
                        tvBookAuthor3.setText("作者：" + zbundBean.getZAUTHOR());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pull-to-refresh callback that restarts all three loads.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener
    {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Resets the refresh guard and the counter before starting, so values left from the
            // previous cycle cannot close this one early.
            isRefresh = true;
            pdLogingDialog.setMessage("正在加载...");
            if (!pdLogingDialog.isShowing()) {
                pdLogingDialog.show();
            }
            progressNum = 0;
            // Sends the same three requests as onCreateView, with the uuid that was read when the
            // view was created.
            getCategory();
            getNewest();
            getRecommend();
        }

        /**
         * Loading more from the bottom does nothing here.
         */
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }

    }

    /**
     * Only calls the base method, so showing or hiding the fragment does not reload any data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
