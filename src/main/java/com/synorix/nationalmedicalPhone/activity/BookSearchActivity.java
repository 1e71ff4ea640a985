/*
 * Searches books by keyword and shows the hits in three swipeable lists, one per sort value 0, 1
 * and 2, each with its own backing list, adapter and item offset. A keyword sent with the
 * keyboard's search action starts a request for list 0. Lists 1 and 2 load the first time their
 * page is selected after each search, and pull gestures refresh or page further. Every request
 * goes through searchBooks, which records the sort and refresh mode in fields that the single
 * shared searchListener reads when the background task ends. Dismissing the progress dialog
 * cancels the running task, and a rejected login token clears the stored session and opens the
 * login screen.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.adapter.BookAdapter;
import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.SearchBookSyncTask;
import com.synorix.nationalmedicalPhone.sync.SearchBookSyncTaskBean;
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

/**
 * 图书搜索
 *
 */
public class BookSearchActivity extends BaseActivity implements DialogInterface.OnDismissListener{

    /**
     * Holds this activity itself; it serves as the Context wherever one is needed, including
     * inside the anonymous listeners.
     */
    private BookSearchActivity INSTANCE;
    private ImageView ivBack;
    private TextView ivSort1;
    private TextView ivSort2;
    private TextView ivSort3;
    private EditText etSearch;
    private View transView;
    private ViewPager viewPager;
    private XListView lvBooks1;
    private XListView lvBooks2;
    private XListView lvBooks3;
    private List<View> viewList;
    private List<ZbundBean> zbundBeans1;
    private List<ZbundBean> zbundBeans2;
    private List<ZbundBean> zbundBeans3;
    private BookAdapter bookAdapter1;
    private BookAdapter bookAdapter2;
    private BookAdapter bookAdapter3;
    /**
     * These are item offsets, not page numbers: each grows by the size of every batch received, so
     * after batches of 10 and then 7, list 0 asks for items from offset 17.
     */
    private int pageStart1 = 0;
    private int pageStart2 = 0;
    private int pageStart3 = 0;
    private int pageSize = 10;
    private int currentItem = 0;// 当前页编号
    private FinalDb aFinalDb;
    private String uuid;
    private ImageView cursor;// 动画图片
    private int offset = 0;// 动画图片偏移量
    private int bmpW;// 动画图片宽度
    private LinearLayout llSort;
    private LinearLayout llCursor;
    /**
     * Whether the next response replaces a list (true) or is appended to it; searchBooks sets it
     * from pageStart == 0.
     */
    private boolean isRefresh = true;
    /**
     * Sort (0, 1 or 2) of the latest request; onSyncEnd uses it to choose the list a response
     * belongs to. If a second request starts before the first returns, the first response is
     * applied with the second request's sort and mode.
     */
    private int searchSort = 0;
    /**
     * Set back to true on each keyword search so pages 1 and 2 fetch results for the new keyword
     * the next time they are selected.
     */
    private boolean isFirst2 = true;
    private boolean isFirst3 = true;
    /**
     * Becomes true after the first response that arrives without a task error; leaving the screen
     * then sets result code 1000.
     */
    private boolean isClose = false;
    private String keyword;
    private ProgressDialog pdLogingDialog;
    /**
     * Shared by all instances of this activity; the code here only clears it, and only when it
     * still holds the current task.
     */
    private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
    private SearchBookSyncTask searchBookSyncTask;

    /**
     * The token of the first stored User becomes uuid for every request; with no stored user, uuid
     * stays null and is sent that way.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_search);
        INSTANCE = this;
        aFinalDb = FinalUtil.getFinalDb(INSTANCE);
        List<User> users = aFinalDb.findAll(User.class);
        if (users != null && users.size() > 0) {
            User user = users.get(0);
            uuid = user.getToken();
        }
        initView();
        initContent();
    }

    /**
     * The results area (pager, sort bar and cursor) starts hidden, and onSyncEnd shows it after
     * the first answered search. An outside touch cannot close the dialog, but any dismissal, such
     * as by the back key, reaches onDismiss and cancels the search.
     */
    private void initView(){
        pdLogingDialog = new ProgressDialog(INSTANCE);
        pdLogingDialog.setCanceledOnTouchOutside(false);
        pdLogingDialog.setOnDismissListener(this);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        etSearch = (EditText) findViewById(R.id.etSearch);
        transView = findViewById(R.id.transView);
        transView.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        cursor = (ImageView) findViewById(R.id.cursor);
        ivSort1 = (TextView) findViewById(R.id.ivSort1);
        ivSort2 = (TextView) findViewById(R.id.ivSort2);
        ivSort3 = (TextView) findViewById(R.id.ivSort3);
        llSort = (LinearLayout) findViewById(R.id.llSort);
        llCursor = (LinearLayout) findViewById(R.id.llCursor);
        viewPager.setVisibility(View.GONE);
        llSort.setVisibility(View.GONE);
        llCursor.setVisibility(View.GONE);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 软键盘搜索键触发搜索，关键字为空时消费该事件
                    String searchStr = null;
                     // Only the search action is handled; returning false afterwards lets the
                     // editor go on with its default handling of the key.
                     if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                         CharSequence text = v.getText();
                        if (text != null) {
                            searchStr = text.toString();
                        }
                        if (searchStr == null || searchStr.equals("")) {
                            return true;
                        }

                        // Resetting the first-load flags makes the other two tabs reload for the
                        // new keyword; jumping to page 0 shows the list this search fills.
                        keyword = searchStr;
                        isFirst2 = true;
                        isFirst3 = true;
                        viewPager.setCurrentItem(0);
                        searchBooks(0,0);
                        Umeng.bookSearch(INSTANCE);
                    }
                return false;
            }
        });
        ivBack.setOnClickListener(this);
        ivSort1.setOnClickListener(this);
        ivSort2.setOnClickListener(this);
        ivSort3.setOnClickListener(this);
    }

    /**
     * Builds three copies of the same layout, one per sort, each bound to its own list and
     * adapter, so changes to zbundBeans1-3 appear after notifyDataSetChanged. All three views
     * exist up front, and the pager only attaches and detaches them.
     */
    private void initContent(){
        LayoutInflater flater = LayoutInflater.from(INSTANCE);
        View v1 = flater.inflate(R.layout.view_books, null);
        View v2 = flater.inflate(R.layout.view_books, null);
        View v3 = flater.inflate(R.layout.view_books, null);
        lvBooks1 = (XListView) v1.findViewById(R.id.lvBooks);
        lvBooks2 = (XListView) v2.findViewById(R.id.lvBooks);
        lvBooks3 = (XListView) v3.findViewById(R.id.lvBooks);
        lvBooks1.setPullRefreshEnable(true);
        lvBooks1.setPullLoadEnable(true);
        lvBooks2.setPullRefreshEnable(true);
        lvBooks2.setPullLoadEnable(true);
        lvBooks3.setPullRefreshEnable(true);
        lvBooks3.setPullLoadEnable(true);
        lvBooks1.setXListViewListener(new MyIXListViewListener1());
        lvBooks2.setXListViewListener(new MyIXListViewListener2());
        lvBooks3.setXListViewListener(new MyIXListViewListener3());
        zbundBeans1 = new ArrayList<>();
        zbundBeans2 = new ArrayList<>();
        zbundBeans3 = new ArrayList<>();
        bookAdapter1 = new BookAdapter(INSTANCE, zbundBeans1);
        bookAdapter2 = new BookAdapter(INSTANCE, zbundBeans2);
        bookAdapter3 = new BookAdapter(INSTANCE, zbundBeans3);
        lvBooks1.setAdapter(bookAdapter1);
        lvBooks2.setAdapter(bookAdapter2);
        lvBooks3.setAdapter(bookAdapter3);
        viewList = new ArrayList<>();
        viewList.add(v1);
        viewList.add(v2);
        viewList.add(v3);
        lvBooks1.setOnItemClickListener(new MyOnItemClickListener1());
        lvBooks2.setOnItemClickListener(new MyOnItemClickListener2());
        lvBooks3.setOnItemClickListener(new MyOnItemClickListener3());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentItem);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Serves the three prebuilt views. Each page's view is also its key object, which is why
     * isViewFromObject compares identity. A destroyed page is only detached from the container,
     * and its view stays in viewList with its list contents for when it is shown again.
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
     * Pull-down reloads list 0 from offset 0, and pull-up asks for the next items from pageStart1.
     * The isRefresh assignments are overwritten by searchBooks, which decides from the offset
     * alone, so a load-more while pageStart1 is still 0 is handled as a refresh.
     */
    class MyIXListViewListener1 implements XListView.IXListViewListener{

        @Override
        public void onRefresh() {
            isRefresh = true;
            // Pull-to-load is turned back on so a list whose end was reached can page again after
            // a refresh.
            lvBooks1.setPullLoadEnable(true);
            searchBooks(0,0);
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            searchBooks(pageStart1,0);
        }
    }

    /**
     * Same as the first listener, for list 1 and sort 1.
     */
    class MyIXListViewListener2 implements XListView.IXListViewListener{

        @Override
        public void onRefresh() {
            isRefresh = true;
            lvBooks2.setPullLoadEnable(true);
            searchBooks(0,1);
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            searchBooks(pageStart2,1);
        }
    }

    /**
     * Same as the first listener, for list 2 and sort 2.
     */
    class MyIXListViewListener3 implements XListView.IXListViewListener{

        @Override
        public void onRefresh() {
            isRefresh = true;
            lvBooks3.setPullLoadEnable(true);
            searchBooks(0,2);
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            searchBooks(pageStart3,2);
        }
    }

    class MyOnItemClickListener1 implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 列表带有头部视图，位置需减一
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

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        /**
         * Moves the cursor by one third of the pager's scroll. With a page width of 1080, no
         * margin, position 1 and 540 pixels of offset, the left edge is (1080 + 540) / 3 = 540.
         * The cursor keeps its own width and vertical bounds.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // 游标随页面滑动移动，宽度为页面的三分之一
            cursor.layout(((viewPager.getWidth() + viewPager.getPageMargin())
                    * arg0 + arg2)
                    / 3,
                    cursor.getTop(), ((viewPager.getWidth() + viewPager.getPageMargin())
                    * arg0 + arg2)
                    / 3 + cursor.getWidth(),
                    cursor.getBottom());
        }

        @Override
        public void onPageSelected(int arg0) {
            currentItem = arg0;
            // Pages 1 and 2 load on their first selection after each keyword search; later
            // selections show what is already loaded until the user pulls to refresh.
            if (currentItem == 1 && isFirst2) {
                isFirst2 = false;
                searchBooks(0,1);
            }else if (currentItem == 2 && isFirst3) {
                isFirst3 = false;
                searchBooks(0,2);
            }
        }
    }

    /**
     * Reports the resume to the analytics agent along with the base behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(INSTANCE);
    }

    /**
     * Takes the tapped item from the given list and passes it to BookDetailActivity under the key
     * "zbundBean"; the caller has already corrected the position for the header.
     */
    private void openDetail(List<ZbundBean> zbundBeans1, int position){
        ZbundBean zbundBean = zbundBeans1.get(position);
        Intent intent = new Intent(INSTANCE, BookDetailActivity.class);
        intent.putExtra("zbundBean", zbundBean);
        startActivity(intent);
    }

    /**
     * Starts one background search for the given sort from the given item offset, using the
     * current keyword and token, with pageSize items per request. The dialog is shown only if it
     * is not already up, so repeated calls keep a single dialog. A new SearchBookSyncTask is
     * created on each call because an AsyncTask can be executed only once.
     */
    private void searchBooks(int pageStart,int sort){
        pdLogingDialog.setMessage("正在加载...");
        if (!pdLogingDialog.isShowing()) {
            pdLogingDialog.show();
        }
        SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
        SearchBookSyncTaskBean searchBookSyncTaskBean = new SearchBookSyncTaskBean();
        searchBookSyncTaskBean.setPageStart(pageStart);
        searchBookSyncTaskBean.setPageSize(pageSize);
        searchBookSyncTaskBean.setUuid(uuid);
        searchBookSyncTaskBean.setType(sort);
        searchBookSyncTaskBean.setKeyword(keyword);
        // Offset 0 means the response replaces the list; any other offset means it is appended.
        isRefresh = pageStart == 0;
        searchSort = sort;
        syncTaskInfo.setData(searchBookSyncTaskBean);
        searchBookSyncTask = new SearchBookSyncTask(INSTANCE.getApplicationContext(),searchListener);
        searchBookSyncTask.execute(syncTaskInfo);
    }

    private void showErrorToast(String message) {
        Toaster.toast(INSTANCE, message, 0);
    }

    ISyncListener searchListener = new ISyncListener() {
        @Override
        public void onSyncProgress(int arg0, int arg1, int arg2) {

        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo syncTaskBackInfo) {
            // The list that sent the request gets stopped and filled, because currentItem here is
            // the sort the request was sent with rather than the page on screen.
            int currentItem = searchSort;
            // The shared reference is cleared only if it still holds this task; otherwise it is
            // left as it is.
            mSyncThread.compareAndSet(searchBookSyncTask, null);
            if (currentItem == 0) {
                lvBooks1.stopLoadMore();
                lvBooks1.stopRefresh();
            }else if (currentItem == 1) {
                lvBooks2.stopLoadMore();
                lvBooks2.stopRefresh();
            }if (currentItem == 2) {
                lvBooks3.stopLoadMore();
                lvBooks3.stopRefresh();
            }
            // A null getResult means the task finished without an exception, and its data is then
            // the server Result.
            if (syncTaskBackInfo.getResult() == null ){
                viewPager.setVisibility(View.VISIBLE);
                llSort.setVisibility(View.VISIBLE);
                llCursor.setVisibility(View.VISIBLE);
                isClose = true;
                Result result = (Result)syncTaskBackInfo.getData();
                // A null verify flag is taken as an accepted token. The string "false" leads to
                // the logout branch below, and any other value only closes the dialog.
                if (result != null && result.isVerify() == null){
                    List<ZbundBean> zbundBeans = (List<ZbundBean>)result.getData();
                    if (zbundBeans != null){
                        // A refresh replaces the list and resets the offset to the batch size: a
                        // refresh returning 10 items sets it to 10, and a later load-more
                        // returning 4 raises it to 14.
                        if (isRefresh) {
                            if (currentItem == 0){
                                zbundBeans1.clear();
                                zbundBeans1.addAll(zbundBeans);
                                bookAdapter1.notifyDataSetChanged();
                                pageStart1 = 0;
                                pageStart1 += zbundBeans.size();
                            }else if (currentItem == 1){
                                zbundBeans2.clear();
                                zbundBeans2.addAll(zbundBeans);
                                bookAdapter2.notifyDataSetChanged();
                                pageStart2 = 0;
                                pageStart2 += zbundBeans.size();
                            }
                            if (currentItem == 2){
                                zbundBeans3.clear();
                                zbundBeans3.addAll(zbundBeans);
                                bookAdapter3.notifyDataSetChanged();
                                pageStart3 = 0;
                                pageStart3 += zbundBeans.size();
                            }
                        }else{
                            if (currentItem == 0){
                                zbundBeans1.addAll(zbundBeans);
                                bookAdapter1.notifyDataSetChanged();
                                pageStart1 += zbundBeans.size();
                            }else if (currentItem == 1){
                                zbundBeans2.addAll(zbundBeans);
                                bookAdapter2.notifyDataSetChanged();
                                pageStart2 += zbundBeans.size();
                            }
                            if (currentItem == 2){
                                zbundBeans3.addAll(zbundBeans);
                                bookAdapter3.notifyDataSetChanged();
                                pageStart3 += zbundBeans.size();
                            }

                        }
                    }else{
                        // A null batch marks the list that sent the request as having no more
                        // items to load.
                        if (currentItem == 0){
                            lvBooks1.setLoadFinish();
                        }else if (currentItem == 1){
                            lvBooks2.setLoadFinish();
                        }if (currentItem == 2){
                            lvBooks3.setLoadFinish();
                        }
                    }
                }else{
                    // 登录验证失效：清除登录信息并返回登录页
                    if (result != null && "false".equals(result.isVerify())){
                        if (result.getError() != null){
                            showErrorToast(result.getError());
                        }
                        // The stored user is replaced by one that carries only the account name,
                        // so the token is dropped while the account is kept.
                        List<User> users = aFinalDb.findAll(User.class);
                        if (users != null && users.size() > 0) {
                            User user = users.get(0);
                            String username = user.getAccount();
                            User newUser = new User();
                            newUser.setAccount(username);
                            aFinalDb.delete(user);
                            aFinalDb.save(newUser);
                        }
                        // Downloads are stopped first, then the exit action built from the package
                        // name is broadcast, then the login screen opens; this activity is not
                        // finished here.
                        Intent mIntent = new Intent(INSTANCE,
                                DownloadService.class);
                        INSTANCE.stopService(mIntent);
                        Intent intent = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
                        INSTANCE.sendBroadcast(intent);
                        Intent intent1 = new Intent(INSTANCE, LoginActivity.class);
                        startActivity(intent1);
                    }
                }
            }else{
                // Only AppException results are shown to the user; any other failure just closes
                // the dialog.
                if (syncTaskBackInfo.getResult() instanceof AppException){
                    AppException appException = (AppException)syncTaskBackInfo.getResult();
                    appException.makeToast(INSTANCE);
                }
            }
            // Dismissing here also reaches onDismiss, which calls cancel on the task that has just
            // finished.
            if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
                pdLogingDialog.dismiss();
            }
        }

        // Runs after a cancel, usually one made by onDismiss; the isShowing check skips a second
        // dismissal when the cancel came from closing the dialog.
        @Override
        public void onSyncCancelled() {
            mSyncThread.compareAndSet(searchBookSyncTask, null);
            if (pdLogingDialog.isShowing()) {
                pdLogingDialog.dismiss();
            }
        }
    };

    /**
     * The back arrow and the transparent area both leave the screen, returning 1000 only after a
     * search got a response without a task error. The three sort labels switch pages, which can
     * start a first load through onPageSelected.
     */
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                if (isClose) {
                    setResult(1000);
                }
                finish();
                break;
            case R.id.transView:
                if (isClose) {
                    setResult(1000);
                }
                finish();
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
            default:
                break;
        }
    }

    /**
     * Back leaves with the same result-code rule as the back arrow.
     */
    @Override
    public void onBackPressed() {
        if (isClose) {
            setResult(1000);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Any dismissal of the progress dialog, whether by the user or by the code, cancels a task
     * that has not already been cancelled.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (searchBookSyncTask != null && !searchBookSyncTask.isCancelled()) {
            searchBookSyncTask.cancel(true);
        }
    }
}
