/*
 * Shows the detail page for one book and lets the user open, download or buy it. On creation it
 * binds to DownloadService, registers StateReceiver and runs a GetBookDetailSyncTask; its listener
 * stores the returned ZbundBean and calls showBookInfo to fill the views. The text of tvBuy and
 * tvFreeDownLoad acts as the book's state: showBookInfo, the receiver and downLoadBook set it, and
 * the click handlers branch on it. A download saves a ZbundBean row and a ZUserBundleSummary row
 * through FinalDb, broadcasts a start action and queues the book in the service. openBook later
 * marks that row as opened. Dismissing the loading dialog cancels the detail task.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synorix.nationalmedicalPhone.Manifest;
import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.ZUserBundleSummary;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.engine.BookComparator;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.fragment.BookcaseFragment.BookState;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.sync.GetBookDetailSyncTask;
import com.synorix.nationalmedicalPhone.sync.GetBookDetailSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.FileUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.utils.ImageCacheUtil;
import com.synorix.nationalmedicalPhone.utils.LogUtil;
import com.synorix.nationalmedicalPhone.utils.MyConstants;
import com.synorix.nationalmedicalPhone.utils.ServiceUtil;
import com.synorix.nationalmedicalPhone.utils.Toaster;
import com.synorix.nationalmedicalPhone.utils.Umeng;
import com.synorix.nationalmedicalPhone.utils.UpZipFile;
import com.synorix.nationalmedicalPhone.utils.Utils;
import com.synorix.nationalmedicalPhone.zhifubao.ZhifuUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

/**
 * 描述：书籍详情页面
 */
public class BookDetailActivity extends BaseActivity implements
        DialogInterface.OnDismissListener {
    // 安卓后台操作(异步)
    private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<>();
    // 控件
    private ImageView ivBack, ivBookPic, ivDetail;
    /**
     * Main detail fields. tvChiefumpier and tvBooksubeditor are shown only when the book's
     * istextbook value is "true".
     */
    private TextView tvBookName, tvAuthor, tvDescription, tvBookType,
            tvPrice, tvBookSize, tvChiefumpier, tvBooksubeditor;
    /**
     * Expander shown only when the description needs more than three lines; clicking it lifts the
     * line limit and hides it.
     */
    private LinearLayout llMore;
    /**
     * Three slots for recommended books, filled from RECOMMENDBOOKS indexes 0, 1 and 2 in order;
     * clicking a slot opens the book at the same index.
     */
    private LinearLayout llBook1, llBook2, llBook3;
    private TextView tvBookName1, tvBookName2, tvBookName3;
    private TextView tvBookAuthor1, tvBookAuthor2, tvBookAuthor3;
    private ImageView ivBookPic1, ivBookPic2, ivBookPic3;
    /**
     * Their label text is the state the click handlers read, for example "打开" opens and "下载中"
     * matches no branch.
     */
    private Button tvBuy, tvBorrow, tvFreeDownLoad;// 购买，免费下载
    private ImageView ivBookPicLayer;// 封面蒙层
    private ImageLoader imageLoader = ImageLoader.getInstance();// 封面加载异步框架
    /**
     * Assigned to this at the start of initData, so any use before that call would see null.
     */
    private BookDetailActivity INSTANCE;
    private ProgressDialog pdLogingDialog; // Loading框
    private FinalDb aFinalDb;// FinnalDb数据库
    /**
     * Number of this user's books stored as downloading or stopped, recounted on each downLoadBook
     * call; four or more blocks a new download.
     */
    private int count;
    private User user;// 用户实体类
    private ZbundBean zbundBean;// 书籍实体类
    /**
     * While false, a finished cover load makes both action buttons clickable again.
     */
    private boolean has = false;

    private StateReceiver stateRec; // 书籍下载状态的广播接收者
    private ServiceConnection conn;// 服务连接者
    private DownloadService downloadService; // 下载service

    /**
     * Read from the "iscloud" extra on the normal entry path; when true, starting a download sets
     * result code 100 for the caller.
     */
    private boolean iscloud;

    // 异步操作控制变量
    private GetBookDetailSyncTask getBookDetailSyncTask;

    /**
     * Width in pixels of the default display; initLayoutParams splits it into three columns.
     */
    private int screenWidth;// 屏幕的宽度

    /**
     * 安卓声明周期函数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before findView, findView before initData
        // (which touches llMore, the dialog and the buttons, and may start a download at once),
        // and listeners are attached last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // 初始化控件
        findView();

        // 初始化数据
        initData();

        // 初始化事件
        setListener();
    }

    /**
     * 初始化控件
     */
    private void findView() {
        // Each cast must match the view type declared in activity_book_detail; the tvFreeDown id
        // backs the tvFreeDownLoad field.
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBookPic = (ImageView) findViewById(R.id.ivBookPic);
        ivBookPicLayer = (ImageView) findViewById(R.id.ivBookPicLayer);
        tvBuy = (Button) findViewById(R.id.tvBuy);
        tvBorrow = (Button) findViewById(R.id.tvBorrow);
        tvFreeDownLoad = (Button) findViewById(R.id.tvFreeDown);
        ivDetail = (ImageView) findViewById(R.id.ivDetail);
        tvBookName = (TextView) findViewById(R.id.tvBookName);
        tvChiefumpier = (TextView) findViewById(R.id.tvChiefumpier); // 主审
        tvAuthor = (TextView) findViewById(R.id.tvAuthor); // 作者
        tvBooksubeditor = (TextView) findViewById(R.id.tvBooksubeditor); // 副主编
        tvBookType = (TextView) findViewById(R.id.tvBookType); // 书籍类型
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvBookSize = (TextView) findViewById(R.id.tvBookSize);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        llMore = (LinearLayout) findViewById(R.id.llMore);
        ivBookPic1 = (ImageView) findViewById(R.id.ivBookPic1);
        ivBookPic2 = (ImageView) findViewById(R.id.ivBookPic2);
        ivBookPic3 = (ImageView) findViewById(R.id.ivBookPic3);
        tvBookName1 = (TextView) findViewById(R.id.tvBookName1);
        tvBookName2 = (TextView) findViewById(R.id.tvBookName2);
        tvBookName3 = (TextView) findViewById(R.id.tvBookName3);
        tvBookAuthor1 = (TextView) findViewById(R.id.tvBookAuthor1);
        tvBookAuthor2 = (TextView) findViewById(R.id.tvBookAuthor2);
        tvBookAuthor3 = (TextView) findViewById(R.id.tvBookAuthor3);
        llBook1 = (LinearLayout) findViewById(R.id.llBook1);
        llBook2 = (LinearLayout) findViewById(R.id.llBook2);
        llBook3 = (LinearLayout) findViewById(R.id.llBook3);
    }

    /**
     * 初始化Data
     */
    private void initData() {
        // 初始化变量
        INSTANCE = this;
        // Must be read before initLayoutParams runs, because the cover sizes are derived from it.
        screenWidth = INSTANCE.getWindow().getWindowManager()
                .getDefaultDisplay().getWidth();
        // 初始化简介为收缩状态
        llMore.setVisibility(View.GONE);
        // Touching outside does not close the dialog, but any dismissal, including the one at the
        // end of loading, reaches onDismiss and cancels the detail task.
        pdLogingDialog = new ProgressDialog(INSTANCE);
        pdLogingDialog.setCanceledOnTouchOutside(false);
        pdLogingDialog.setOnDismissListener(this);
        // Only the first stored User row is used as the current account; its id, school, account,
        // type and token feed the requests and queries below.
        aFinalDb = FinalUtil.getFinalDb(INSTANCE);
        // 获取到用户的信息
        List<User> users = aFinalDb.findAll(User.class);
        if (users != null && users.size() > 0) {
            user = users.get(0);
        }

        // 设置几个热推广的书籍信息
        initLayoutParams();

        // Binding is asynchronous, so downloadService stays null until onServiceConnected; a
        // download started before then still saves and broadcasts, but it skips the direct
        // addDownloadTask call.
        bindDownloadService();
        regeistReceiver();

        // Two entry modes. With "downBook" true, the bean comes from "bookdetailbean", is stored
        // in the field and downloaded at once. Otherwise it comes from "zbundBean" and the field
        // is set only when the detail response arrives.
        if (getIntent() != null) {
            if(getIntent().getBooleanExtra("downBook", false)){
                zbundBean = (ZbundBean) getIntent().getSerializableExtra(
                        "bookdetailbean");
                getBookDetail(zbundBean);
                // After downLoadBook saves the row as BundleDownLoading, the later showBookInfo
                // finds that state and keeps "下载中".
                tvBuy.setText("下载中");
                tvFreeDownLoad.setText("下载中");
                downLoadBook();
            }
            else {
                // This local hides the field, so zbundBean stays null until onSyncEnd; until then
                // the click handlers that check it do nothing.
                ZbundBean zbundBean = (ZbundBean) getIntent().getSerializableExtra(
                        "zbundBean");
                iscloud = getIntent().getBooleanExtra("iscloud", false);
                getBookDetail(zbundBean);
            }
        }
    }

    /**
     * 设置事件
     */
    private void setListener() {
        // Every listener is this activity; onClickEvent tells the sources apart by view id.
        ivBack.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        tvBorrow.setOnClickListener(this);
        tvFreeDownLoad.setOnClickListener(this);
        llMore.setOnClickListener(this);
        ivDetail.setOnClickListener(this);
        llBook1.setOnClickListener(this);
        llBook2.setOnClickListener(this);
        llBook3.setOnClickListener(this);
    }

    /**
     * 根据屏幕宽度设置几个相关图书的详细信息
     */
    private void initLayoutParams() {
        // 这里1024：768为图片ImageView的比例，减去的同时里面空白的BOOK_NEW_MARGIN_WIDTH
        int width = screenWidth / 3
                - INSTANCE.getResources().getDimensionPixelOffset(
                R.dimen.book_new_margin);
        // Keeps a 768:1024 cover ratio. Example: screenWidth 1080 and a margin of 20 give width
        // 340 and height 340*1024/768 = 453 (integer division).
        int height = width * 1024 / 768;
        // 设置几个相关图书的宽度
        ViewGroup.LayoutParams para1 = ivBookPic1.getLayoutParams();
        // One LayoutParams object is shared by all three cover views, so a later change to it
        // affects every slot. The same is true for para2 and para3 below.
        para1.width = width;
        para1.height = height;
        ivBookPic1.setLayoutParams(para1);
        ivBookPic2.setLayoutParams(para1);
        ivBookPic3.setLayoutParams(para1);
        // 设置几个相关书名的宽度
        ViewGroup.LayoutParams para2 = tvBookName1.getLayoutParams();
        para2.width = width;
        tvBookName1.setLayoutParams(para2);
        tvBookName2.setLayoutParams(para2);
        tvBookName3.setLayoutParams(para2);
        // 设置几个作者的宽度
        ViewGroup.LayoutParams para3 = tvBookAuthor1.getLayoutParams();
        para3.width = width;
        tvBookAuthor1.setLayoutParams(para3);
        tvBookAuthor2.setLayoutParams(para3);
        tvBookAuthor3.setLayoutParams(para3);
    }

    /**
     * 绑定服务
     */
    private void bindDownloadService() {
        Intent downloadServiceIntent = new Intent(INSTANCE, DownloadService.class);
        conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast assumes DownloadService returns a DownloadBinder from onBind.
                DownloadService.DownloadBinder downbinder = (DownloadService.DownloadBinder) service;
                downloadService = downbinder.getService();
            }

        };
        // bindService is called with flags 0, which does not create the service, so it must
        // already be started for the binding to connect.
        if (!ServiceUtil.isServiceRunning(INSTANCE,
                DownloadService.class.getName())) {
            // 开启服务
            startService(downloadServiceIntent);
        }
        bindService(downloadServiceIntent, conn, 0);

    }

    /**
     * 注册一个广播
     */
    private void regeistReceiver() {
        // Listens for the download side's state action so the buttons can switch to "打开" while
        // this page is open.
        stateRec = new StateReceiver();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction("com.synorix.nationalmedical.stateReceiver");
        // Passing a permission restricts delivery to senders that hold it; the null handler means
        // onReceive runs on the main thread.
        registerReceiver(stateRec, stateFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }

    /**
     * 书籍状态广播接收者
     */
    class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose ZS9ID matches the loaded book changes the labels; broadcasts
            // for other books, or any that arrive before the detail has loaded, are ignored.
            ZbundBean zbean = (ZbundBean) intent.getSerializableExtra("ZBUNDBEAN");
            if (zbundBean != null && zbean.getZS9ID() != null && zbean.getZS9ID().equals(zbundBean.getZS9ID())) {
                tvBuy.setText("打开");
                tvFreeDownLoad.setText("打开");
                tvBuy.setClickable(true);
                tvFreeDownLoad.setClickable(true);
            }
        }

    }

    /**
     * 获取书籍的具体详情
     */
    private void getBookDetail(ZbundBean bean) {
        // A browse event is recorded before the request, split on whether istextbook is the string
        // "true".
        if ("true".equals(bean.getIstextbook())) { //教材浏览量
            Umeng.teachingMaterialBrowse(INSTANCE,bean.getZS9ID());
        }else{  //非教材浏览量
            Umeng.PDFBrowse(INSTANCE,bean.getZS9ID());
        }

        // The dialog is shown before the task starts so its dismissal can serve as the cancel
        // signal.
        pdLogingDialog.setMessage("正在加载...");
        if (!pdLogingDialog.isShowing()) {
            pdLogingDialog.show();
        }

        // The request bean carries the book id plus the current user's school, account, type and
        // token.
        final SyncTaskInfo getBookDetailSyncTaskInfo = new SyncTaskInfo(null);

        GetBookDetailSyncTaskBean myBean = new GetBookDetailSyncTaskBean();
        myBean.setBookId(bean.getBookId());
        myBean.setSchool(user.getSchool());
        myBean.setUserId(user.getAccount());
        myBean.setUserType(user.getType());
        myBean.setUuid(user.getToken());
        getBookDetailSyncTaskInfo.setData(myBean);
        getBookDetailSyncTask = new GetBookDetailSyncTask(INSTANCE.getApplicationContext(), getBookDetailListener);
        // The task is kept in a field so that onDismiss can cancel it.
        getBookDetailSyncTask.execute(getBookDetailSyncTaskInfo);
    }

    /**
     * An instance field initialised at construction, so it already exists when initData calls
     * getBookDetail.
     */
    ISyncListener getBookDetailListener = new ISyncListener() {

        @Override
        public void onSyncProgress(int syncType, int syncTimes, int max) {
        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo info) {
            // The static reference is shared by all instances; compareAndSet clears it only when
            // it still holds this activity's task.
            mSyncThread.compareAndSet(getBookDetailSyncTask, null);
            // A null getResult means the call did not fail. A Result whose isVerify is null counts
            // as success, and "false" means the login has expired.
            if (info.getResult() == null) {
                Result result = (Result) info.getData();
                if (result != null && null == result.isVerify()) {
                    zbundBean = (ZbundBean) result.getData();
                    showBookInfo();
                } else if (result != null && "false".equals(result.isVerify())) {
                    // 过期或者失效的用户信息
                    if (result.getError() != null) {
                        showErrorToast(result.getError());
                    }
                    // Replaces the stored user with a row that keeps only the account, so the user
                    // is logged out but the account is remembered.
                    List<User> findAll = aFinalDb.findAll(User.class);
                    // 操作数据库
                    if (findAll != null && findAll.size() > 0) {
                        User mUser = findAll.get(0);
                        // 把本地的账号填入
                        String mUserAccount = mUser.getAccount();
                        User aUser = new User();
                        aUser.setAccount(mUserAccount);
                        // 把之前保存的用户删除,记住账号
                        aFinalDb.delete(mUser);
                        // 占位置存储账号
                        aFinalDb.save(aUser);
                    }
                    // Stops downloads, broadcasts the package-prefixed exit action, then opens
                    // LoginActivity.
                    Intent stopIntent = new Intent(INSTANCE,DownloadService.class);
                    INSTANCE.stopService(stopIntent );
                    Intent intent = new Intent(INSTANCE.getPackageName()
                            + ".ExitListenerReceiver");
                    INSTANCE.sendBroadcast(intent);
                    Intent intentlogin = new Intent(INSTANCE, LoginActivity.class);
                    startActivity(intentlogin);
                }

            } else if (info.getResult() instanceof AppException) {
                // Failures arrive as an AppException, which shows its own toast.
                AppException ae = (AppException) info.getResult();
                ae.makeToast(INSTANCE);
            }
            // Runs on every outcome. The dismissal also fires onDismiss, but by then the task has
            // finished, so cancelling it does not affect this result.
            if (pdLogingDialog != null && pdLogingDialog.isShowing()) {
                pdLogingDialog.dismiss();
            }
        }

        @Override
        public void onSyncCancelled() {
            // Cancellation only clears the shared reference and closes the dialog; the views keep
            // their layout defaults.
            mSyncThread.compareAndSet(getBookDetailSyncTask, null);
            if (pdLogingDialog.isShowing()) {
                pdLogingDialog.dismiss();
            }
        }
    };

    /**
     * 显示具体书籍内容
     */
    private void showBookInfo() {
        if (zbundBean != null) {
            // 显示详情界面内容
            String coverurlbig = "http://books.example/" + zbundBean.getCoverurlbig();
            imageLoader.displayImage(coverurlbig, ivBookPic,
                    ImageCacheUtil.OPTIONS.bookImageOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // 书籍图片加载完成才可以下载
                            if (!has) {
                                tvBuy.setClickable(true);//按钮可点击
                                tvFreeDownLoad.setClickable(true);
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            // Builds a quoted IN list of the bundle ids linked to this user. For example, rows a
            // and b'c give 'a','b''c', after the trailing comma is removed.
            List<ZUserBundleSummary> all = aFinalDb.findAllByWhere(
                    ZUserBundleSummary.class, "Z_USER='" + sqlQuote(user.getId()) + "'");
            StringBuffer buffer = new StringBuffer();

            for (ZUserBundleSummary sum : all) {
                buffer.append("'" + sqlQuote(sum.getZ_BUNDLE()) + "',");
            }
            if (buffer != null && buffer.length() > 0) {
                buffer = buffer.deleteCharAt(buffer.length() - 1);
            }
            List<ZbundBean> beans = aFinalDb.findAllByWhere(ZbundBean.class,
                    "ZS9ID in(" + buffer.toString() + ")");
            String s9id = "";
            s9id = zbundBean.getZS9ID();
            // The first row matching this book sets the labels from its stored state and stops the
            // loop. Rows before it set the default labels, so with [other, this-stopped] the
            // result is "继续下载". A matching row in any other state stops the loop with earlier
            // labels, and no rows leaves the layout text.
            for (ZbundBean zb : beans) {
                String ss9id = zb.getZS9ID();
                if (ss9id.equals(s9id)) {
                    String ZDOWNLOADSTATE = zb.getZDOWNLOADSTATE();
                    if (BookState.BundleOpened.getState().equals(ZDOWNLOADSTATE) || BookState.BundleDownLoaded.getState().equals(ZDOWNLOADSTATE)) {
                        tvBuy.setText("打开");
                        tvFreeDownLoad.setText("打开");
                        ivBookPicLayer.setVisibility(View.GONE);
                        break;
                    } else if (BookState.BundleDownLoadStoped.getState().equals(ZDOWNLOADSTATE)) {

                        tvBuy.setText("继续下载");
                        tvFreeDownLoad.setText("继续下载");
                        ivBookPicLayer.setVisibility(View.GONE);
                        break;
                    } else if (BookState.BundleDownLoading.getState().equals(ZDOWNLOADSTATE)) {
                        tvBuy.setText("下载中");
                        tvFreeDownLoad.setText("下载中");
                        tvBuy.setClickable(false);
                        tvFreeDownLoad.setClickable(false);
                        ivBookPicLayer.setVisibility(View.GONE);
                        break;
                    }
                    break;
                } else {
                    tvBuy.setText("下载");
                    tvFreeDownLoad.setText("免费下载");
                    ivBookPicLayer.setVisibility(View.GONE);
                    continue;
                }
            }
            // A paid book that is unbought or has a null BUYSTATUS shows "购买" on tvBuy whatever
            // its stored state was. Example: price "12" and BUYSTATUS "1" give "购买";
            // tvFreeDownLoad is not changed.
            if (zbundBean.getBookprice() != null && !"0".equals(zbundBean.getBookprice())) {
                if (zbundBean.getBUYSTATUS() == null
                        || "1".equals(zbundBean.getBUYSTATUS())) {
                    tvBuy.setText("购买");
                }
            }
            // 书名
            tvBookName.setText(zbundBean.getZTITLE());
            // 书籍类型
            String istextbook = zbundBean.getIstextbook();
            // Textbooks show the chief reviewer, chief editor and deputy editors; other books show
            // only the author and hide the two extra lines.
            if ("true".equals(istextbook)) {
                // 主编
                tvBookType.setText("图书类型：教材");
                tvChiefumpier.setVisibility(View.VISIBLE);
                tvBooksubeditor.setVisibility(View.VISIBLE);
                tvChiefumpier.setText("主审：" + zbundBean.getChiefumpier());
                tvAuthor.setText("主编：" + zbundBean.getBookeditor());
                tvBooksubeditor.setText("副主编：" + zbundBean.getBooksubeditor());
            } else {
                tvBookType.setText("图书类型：非教材");
                // 作者
                tvAuthor.setText("作者：" + zbundBean.getZAUTHOR());
                tvChiefumpier.setVisibility(View.GONE);
                tvBooksubeditor.setVisibility(View.GONE);
            }
            // Debug output only; these prints change no state.
            Utils.print("图书详情连接======" + "http://books.example/"
                    + "/service/detail/view/" + zbundBean.getBookId()
                    + "?userType=&school=&type=mobile&platform=android&uuid=");
            Utils.print("MyConstants.BOOKID====="+MyConstants.BOOKID);
            Utils.print("zbundBean.getBookId()====="+zbundBean.getBookId());
            Utils.print("书籍详情页面书籍原始价格====="+MyConstants.ORIGINPRICE);
            // When this is the book recorded in MyConstants.BOOKID and an original price is set,
            // both prices are shown and the original is struck through. Example: price 8 and
            // original 12 give "价格：8阅点  12阅点" with "12阅点" struck. A null price prints as 0.
            if(MyConstants.BOOKID.equals(zbundBean.getBookId()) && !TextUtils.isEmpty(MyConstants.ORIGINPRICE)){
                // 价格
                tvPrice.setText("价格：" + (zbundBean.getBookprice() == null ? 0 : zbundBean
                        .getBookprice()) + "阅点" + "  " + MyConstants.ORIGINPRICE + "阅点");
                strikeThroughText(tvPrice,MyConstants.ORIGINPRICE + "阅点");
            }else{
                // 价格
                tvPrice.setText("价格：" + (zbundBean.getBookprice() == null ? 0 : zbundBean
                        .getBookprice()) + "阅点");
            }
            // 大小
            tvBookSize.setText("大小：" + zbundBean.getBooksize() + "MB");
            // 简介
            tvDescription.setText(zbundBean.getBookdescription());
            // android为控件提供了一个观察回调的树对象
            ViewTreeObserver vto = tvDescription.getViewTreeObserver();
            // 给观察参数对象添加一个回调函数，来监听绘制过程
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // getLineCount is only meaningful after layout, so the check waits for the first
                // global layout pass.
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // 获取控件textview的行数
                    int lineCount = tvDescription.getLineCount();
                    // More than three lines: clamp to three and show the expander; otherwise hide
                    // it.
                    if (lineCount > 3) {
                        // 设置简介默认可以显示的行数是3行，其余的行数隐藏，通过点击更多展开显示
                        tvDescription.setMaxLines(3);
                        llMore.setVisibility(View.VISIBLE);
                    } else {
                        llMore.setVisibility(View.GONE);
                    }
                    // 防止重复调用
                    if (Build.VERSION.SDK_INT < 16) {
                        tvDescription.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    } else {
                        tvDescription.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                }
            });

            // 相关推荐图书
            if (zbundBean.getRECOMMENDBOOKS() != null) {
                // All three slots are hidden first, and then one is shown per entry. Entries past
                // index 2 match no case, and with fewer than three entries the remaining slots
                // stay hidden.
                List<ZbundBean> netBooks = zbundBean.getRECOMMENDBOOKS();
                // 首先隐藏掉相关书籍控件
                llBook1.setVisibility(View.GONE);
                llBook2.setVisibility(View.GONE);
                llBook3.setVisibility(View.GONE);
                for (int i = 0; i < netBooks.size(); i++) {
                    ZbundBean bean = netBooks.get(i);
                    String str = null;
                    // The author label falls back from ZAUTHOR to bookeditor, and is null (empty
                    // text) when both are missing or empty.
                    if (bean.getZAUTHOR() != null
                            && !"".equals(bean.getZAUTHOR())) {
                        str = bean.getZAUTHOR();
                    } else if (bean.getBookeditor() != null
                            && !"".equals(bean.getBookeditor())) {
                        str = bean.getBookeditor();
                    } else {
                        str = null;
                    }
                    switch (i) {
                        case 0:
                            // 设置图片
                            llBook1.setVisibility(View.VISIBLE);
                            imageLoader.displayImage("http://books.example/" + bean.getCoverurlsmall(), ivBookPic1,
                                    ImageCacheUtil.OPTIONS.bookImageOptions);
                            // 书名
                            tvBookName1.setText(bean.getZTITLE());
                            // 作者
                            tvBookAuthor1.setText(str);
                            break;
                        case 1:
                            // 设置图片
                            llBook2.setVisibility(View.VISIBLE);
                            imageLoader.displayImage("http://books.example/" + bean.getCoverurlsmall(), ivBookPic2,
                                    ImageCacheUtil.OPTIONS.bookImageOptions);
                            // 书名
                            tvBookName2.setText(bean.getZTITLE());
                            // 作者
                            tvBookAuthor2.setText(str);
                            break;
                        case 2:
                            // 设置图片
                            llBook3.setVisibility(View.VISIBLE);
                            imageLoader.displayImage("http://books.example/" + bean.getCoverurlsmall(), ivBookPic3,
                                    ImageCacheUtil.OPTIONS.bookImageOptions);
                            // 书名
                            tvBookName3.setText(bean.getZTITLE());
                            // 作者
                            tvBookAuthor3.setText(str);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Strikes through the last occurrence of <code>strikeStartWord</code>
     * in the text of the textview.
     *
     * @param textView        the textview to style
     * @param strikeStartWord the substring to which the strike through style is
     *                        applied
     */
    private void strikeThroughText(TextView textView,
                                   String strikeStartWord) {
        // Precondition: strikeStartWord must occur in the text. lastIndexOf picks the last
        // occurrence, so in "价格：12阅点  12阅点" the trailing original price is struck, not the current
        // one.
        String mainText = textView.getText().toString();
        int index = mainText.lastIndexOf(strikeStartWord);
        SpannableString spanText = new SpannableString(mainText);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end is also struck, but text
        // inserted at its start is not.
        spanText.setSpan(strikethroughSpan, index,
                index + strikeStartWord.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spanText);
    }

    private void showErrorToast(String error) {
        Toaster.toast(INSTANCE, error, Toast.LENGTH_SHORT);
    }

    /**
     * 转义SQL条件中的单引号
     */
    private static String sqlQuote(Object value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal;
        // String.valueOf turns null into the text "null". Example: O'Neil becomes O''Neil.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 控件点击事件
     */
    @Override
    protected void onClickEvent(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        } else if (v.getId() == R.id.llMore) {
            // 10000 lines acts as no limit for a description.
            tvDescription.setMaxLines(10000);
            llMore.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tvBuy) {
            clickBuyBtn();

        } else if (v.getId() == R.id.tvBorrow) {
            clickBorrowBtn();

        } else if (v.getId() == R.id.tvFreeDown) {
            clickFreeDownLoadBtn();
        } else if (v.getId() == R.id.ivDetail) {
            Intent intent = new Intent(this, BookMoreDetailActivity.class);
            intent.putExtra("zbundBean", zbundBean);
            startActivity(intent);
        } else if (v.getId() == R.id.llBook1) {
            // Opens a new detail page for the recommendation at the slot's index, using the
            // "zbundBean" extra read on the normal entry path.
            Intent intent = new Intent(this, BookDetailActivity.class);
            if (zbundBean.getRECOMMENDBOOKS() != null) {
                ZbundBean bean = zbundBean.getRECOMMENDBOOKS().get(0);
                if (bean != null) {
                    intent.putExtra("zbundBean", bean);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.llBook2) {
            Intent intent = new Intent(this, BookDetailActivity.class);
            if (zbundBean.getRECOMMENDBOOKS() != null) {
                ZbundBean bean = zbundBean.getRECOMMENDBOOKS().get(1);
                if (bean != null) {
                    intent.putExtra("zbundBean", bean);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.llBook3) {
            Intent intent = new Intent(this, BookDetailActivity.class);
            if (zbundBean.getRECOMMENDBOOKS() != null) {
                ZbundBean bean = zbundBean.getRECOMMENDBOOKS().get(2);
                if (bean != null) {
                    intent.putExtra("zbundBean", bean);
                    startActivity(intent);
                }
            }
        }

    }

    private void clickBorrowBtn() {
    }

    /**
     * 点击免费下载按钮时调用的方法
     */
    private void clickFreeDownLoadBtn() {
        // The action depends only on the label: "打开" opens the book; "免费下载" or "继续下载" starts the
        // download; any other label does nothing.
        if (zbundBean != null) {
            //当按钮状态为“打开”时
            if (tvFreeDownLoad.getText().equals("打开")) {
                Utils.print("打开免费书籍");
                //打开书籍
                openBook(zbundBean, ivBookPic);
            }
            //当按钮状态为“免费下载”或者为“继续下载”时
            else if (tvFreeDownLoad.getText().equals("免费下载") || tvFreeDownLoad.getText().equals("继续下载")) {
                Utils.print("下载免费书籍");
                downLoadBook();
            }
        }

    }

    /**
     * 点击购买按钮时调用的方法
     */
    private void clickBuyBtn() {
        // 当该书籍不为空时，点击购买按钮
        if (zbundBean != null) {
            // "打开" opens the book, "下载" or "继续下载" downloads it, and "购买" goes to settlement.
            if (tvBuy.getText().equals("打开")) {
                openBook(zbundBean, ivBookPic);
            } else if (tvBuy.getText().equals("下载") || tvBuy.getText().equals("继续下载")) {
                downLoadBook();
            } else if (tvBuy.getText().equals("购买")) {
                // 友盟数据统计,购买
                if ("true".equals(zbundBean.getIstextbook())) { //教材购买量
                    // Records the purchase event with the book id and price, split on textbook
                    // versus non-textbook, before leaving the page.
                    Umeng.buyBooks(INSTANCE,zbundBean.getZS9ID(),zbundBean.getBookprice());
                }else{  //非教材购买量
                    Umeng.buyPDF(INSTANCE,zbundBean.getZS9ID(),zbundBean.getBookprice());
                }

                // Hands the cover bitmap, keyed by book id, to ZhifuUtil. The bean is passed under
                // "bookdetailbean", the same key initData reads on its downBook path, and this
                // page then finishes.
                BitmapDrawable drawable = (BitmapDrawable) ivBookPic
                        .getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                ZhifuUtil.saveImageView(zbundBean.getBookId(), bitmap);
                Intent intent = new Intent(this, BookSettlementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bookdetailbean", zbundBean);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * 下载书籍
     */
    private void downLoadBook() {
        if(zbundBean.getBookprice() != null || !"0".equals(zbundBean.getBookprice()) || !"1".equals(zbundBean.getBUYSTATUS())){
            // Same IN-list construction as in showBookInfo: all books linked to the current user.
            List<ZUserBundleSummary> all = aFinalDb.findAllByWhere(
                    ZUserBundleSummary.class, "Z_USER='" + sqlQuote(user.getId()) + "'");
            StringBuffer buffer = new StringBuffer();

            //判断所有是否有所有要下载的书籍大于4且空间是否足够下载
            long allFileSize = 0;
            long allDownloadedSize = 0;
            for (ZUserBundleSummary sum : all) {
                buffer.append("'" + sqlQuote(sum.getZ_BUNDLE()) + "',");
            }
            if (buffer != null && buffer.length() > 0) {
                buffer = buffer.deleteCharAt(buffer.length() - 1);
            }
            List<ZbundBean> beans = aFinalDb.findAllByWhere(ZbundBean.class,
                    "ZS9ID in(" + buffer.toString() + ")");
            count = 0;
            for (ZbundBean bn : beans) {
                if (BookState.BundleDownLoadStoped.getState().equals(
                        bn.getZDOWNLOADSTATE())
                        || BookState.BundleDownLoading.getState().equals(
                        bn.getZDOWNLOADSTATE())) {
                    try {
                        // Booksize is in megabytes. A size that fails to parse leaves both totals
                        // unchanged, but the book is still counted below.
                        long length = (long) 1024*1024*Long.parseLong(bn.getBooksize());
                        allFileSize += length;
                        allDownloadedSize += bn.getDownloadSize();
                    } catch (Exception e) {
                    }
                    count++;
                }
            }
            //判断当前空间是否足够下载
            try {
                // Needs the free space minus (twice the pending total minus the bytes already
                // downloaded) to exceed twice the new book's size. Example: 1000 MB free, 200 MB
                // pending with 50 MB done gives a reserve of 350 MB; a 100 MB book passes because
                // 650 > 200. A parse failure skips the check.
                long fileSize = 1024 * 1024 * Integer.parseInt(zbundBean.getBooksize());
                LogUtil.info("::sd---" + zbundBean.getBooksize() + ";;;" + FileUtil.getDataSize(fileSize));
                long availableSize = FileUtil.getAvailableExternalStorageSize();
                long limitSize = (allFileSize * 2) - allDownloadedSize;
                if (availableSize - limitSize <= fileSize * 2) {
                    // A negative available size is reported as a missing storage card rather than
                    // as a full one.
                    if (availableSize < 0) {
                        Utils.toastS(INSTANCE, "请安装存储卡");
                    }else{
                        Utils.toastS(INSTANCE, "存储空间不足");
                    }
                    return;
                }
            } catch (Exception e) {
            }
            // The limit is checked after the space test, so a full-disk message takes priority.
            if (count >= 4) {
                Utils.toastS(INSTANCE, "最大支持4本书籍同时下载");
                return;
            }
            // Any old row for this book is deleted first, so the saved row starts fresh with a new
            // sort position and the downloading state.
            aFinalDb.deleteByWhere(ZbundBean.class, "ZS9ID='"
                    + sqlQuote(zbundBean.getZS9ID()) + "'");
            // The new ZSORTBY is one more than that of the element BookComparator places last;
            // with no stored books it is 1.
            List<ZbundBean> findAll = aFinalDb.findAll(ZbundBean.class,
                    "ZSORTBY");
            Collections.sort(findAll, new BookComparator());
            if (findAll != null && findAll.size() > 0) {
                ZbundBean the = findAll.get(findAll.size() - 1);
                int sortBy = the.getZSORTBY();
                zbundBean.setZSORTBY(sortBy + 1);
            } else {
                zbundBean.setZSORTBY(1);
            }
            zbundBean.setZDOWNLOADSTATE(BookState.BundleDownLoading.getState());
            aFinalDb.save(zbundBean);

            ZUserBundleSummary summary = new ZUserBundleSummary();
            summary.setZ_USER(user.getId());
            summary.setZ_BUNDLE(zbundBean.getZS9ID());
            aFinalDb.save(summary);

            // The broadcast and the direct service call both request the download; contains keeps
            // the service from queueing the same bean twice.
            Intent intent = new Intent();
            intent.setAction("com.synorix.nationalmedical.startDownloadReceiver");
            intent.putExtra("ZBUNDBEAN", zbundBean);
            sendBroadcast(intent);
            if (downloadService != null
                    && !downloadService.contains(zbundBean)) {
                downloadService.addDownloadTask(zbundBean);
            }
        }else {
            return;
        }


        // Disabling both buttons and showing "下载中" matches the stored BundleDownLoading state;
        // StateReceiver sets them back to "打开" and clickable.
        tvBuy.setClickable(false);//按钮不可点击
        tvFreeDownLoad.setClickable(false);//按钮不可点击
        tvBuy.setText("下载中");
        tvFreeDownLoad.setText("下载中");
        if (iscloud) {
            setResult(100);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the bind and the registration from initData; each guard skips a step that was
        // never set up.
        if(conn != null){
            unbindService(conn);
        }
        if(stateRec != null){
            unregisterReceiver(stateRec);
        }
        super.onDestroy();
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        // Triggered by any dismissal of the loading dialog, including the one after a normal
        // finish; cancelling interrupts the task if it is still running.
        if (getBookDetailSyncTask != null
                && !getBookDetailSyncTask.isCancelled()) {
            getBookDetailSyncTask.cancel(true);
        }

    }

    /**
     * 打开书籍
     *
     * @param item
     */
    public void openBook(ZbundBean item, ImageView imgTextView) {
        // Maps ZS9ID to the stored name. Example: "x.pdf.enc" becomes "x.pdf" and "x.med.enc"
        // becomes "x"; other ids are kept as they are.
        String zs9id = item.getZS9ID();
        if (zs9id.toLowerCase(Locale.US).endsWith(".pdf.enc")) {
            // 属于PDF文件。
            zs9id = zs9id.substring(0, zs9id.indexOf(".enc"));
        } else if (zs9id.toLowerCase(Locale.US).endsWith(".med.enc")) {
            // 属于med文件。
            zs9id = zs9id.substring(0, zs9id.indexOf(".med.enc"));
        }
        // 验证当前的书籍文件的存在与否

        try {
            // A PDF must exist as a file, and any other book must be a directory under
            // book/bundles. An exception thrown here is only printed, and opening continues.
            File file = new File(FileUtil.getSDPath(INSTANCE)
                    + "/book/bundles" + "/" + zs9id);
            if (zs9id.endsWith(".pdf") && !file.exists()) {
                Utils.toastS(INSTANCE, "这本书已经丢失或损坏，请重新安装");
                return;
            }
            if (!zs9id.endsWith(".pdf")) {
                if (!file.exists() || !file.isDirectory()) {
                    Utils.toastS(INSTANCE, "这本书已经丢失或损坏，请重新安装");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String imagePath = UpZipFile.repng(INSTANCE, zs9id, 1);
        Intent intent = new Intent(INSTANCE, SpaceImageDetailActivity.class);
        intent.putExtra("imagePath", imagePath);

        // 将查看详情者的位置通过意图传递给详情页面

        int[] location = new int[2];
        // The cover's screen position and size go to SpaceImageDetailActivity together with the
        // bean, so the next screen can place its image from the cover.
        imgTextView.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        // 书的实体对象也要传递过去
        intent.putExtra("BUNDLEBEANITEM", item);

        intent.putExtra("width", imgTextView.getWidth());
        intent.putExtra("height", imgTextView.getHeight());
        startActivity(intent);

        // 将书架对应的自己bean的书籍优先级设置为-1
        item.setZSORTBY(-1);

        // 更改bean的状态变为打开
        item.setZDOWNLOADSTATE(BookState.BundleOpened.getState());
        aFinalDb.update(item, "ZS9ID='" + sqlQuote(item.getZS9ID()) + "'");

    }

}
