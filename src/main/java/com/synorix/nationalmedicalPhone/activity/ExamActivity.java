/*
 * Hosts an exam web page inside a WebView after logging into the exam system with the stored
 * session token. onCreate reads the token from the first User row in FinalDb, then initView builds
 * the dialog and WebView and starts loginExam. The login task reports to examLoginListener, which
 * either loads the page with the exam token taken from the returned ExamBean, shows a toast, or
 * calls exit() to clear the session and open LoginActivity. Once loaded, the page can talk back
 * through the "Elf" JavaScript bridge, whose only handled command closes the screen.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.ExamBean;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.sync.ExamLoginSyncTask;
import com.synorix.nationalmedicalPhone.sync.ExamLoginSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.ExamUsableSyncTask;
import com.synorix.nationalmedicalPhone.sync.ExamUsableSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.synorix.nationalmedicalPhone.view.MyWebChromeClient;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.synorix.nationalmedicalPhone.utils.Toaster;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：考试助手
 */
public class ExamActivity extends Activity{
    /**
     * Holds this activity and is used as the Context for every call below. It is assigned in
     * onCreate before anything reads it.
     */
    private ExamActivity INSTANCE;
    private WebView mWebView;
    
    private TextView tvErrorHint;       //错误提示

    private ProgressDialog progressDialog; //等待dialog
    /**
     * Static, so the slot is shared by every instance of this activity. Each listener clears it
     * with compareAndSet, which resets it only while it still holds that listener's own task.
     */
    private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

    private ExamLoginSyncTask examLoginSyncTask;
    private ExamUsableSyncTask examUsableSyncTask;
    private FinalDb aFinalDb;
    /**
     * Session token of the first stored user. It stays null when no User row exists and is then
     * passed on to the login request unchanged.
     */
    private String token;
    /**
     * Set only when a login succeeds, from the status field of the ExamBean. It is then appended
     * to the exam page URL as the token parameter.
     */
    private String examToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        INSTANCE = this;
        aFinalDb = FinalUtil.getFinalDb(INSTANCE);
        // Only the first row is read. exit() rewrites this table to a single row that keeps just
        // the account name.
        List<User> users = aFinalDb.findAll(User.class);
        if (users != null && users.size() > 0) {
            User user =users.get(0);
            token = user.getToken();
        }
        // Runs after token is read because initView starts the login at once.
        initView();
    }

    private void initView() {

        progressDialog = new ProgressDialog(INSTANCE);
        progressDialog.setCancelable(true);
        // Backing out of the dialog cancels the running login task, interrupting its thread.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (examLoginSyncTask != null && !examLoginSyncTask.isCancelled())
                    examLoginSyncTask.cancel(true);
            }
        });

        mWebView = (WebView) findViewById(R.id.mWebView);
        tvErrorHint = (TextView) findViewById(R.id.tvErrorHint);
        // Stays hidden until onReceivedError swaps it in for the WebView.
        tvErrorHint.setVisibility(View.GONE);
        setWebView();
        loginExam(token);
    }
    
    @Override
    protected void onResume() { //统计
        super.onResume();
        // Analytics session tracking; every onResume call is paired with the onPause call below.
        MobclickAgent.onResume(INSTANCE);  
    }
    
    @Override
    protected void onPause() {//统计
        super.onPause();
        MobclickAgent.onPause(INSTANCE);
    }

    private void setWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//设置加载插件的状态
        mWebView.getSettings().setCacheMode(2);//不使用缓存
        mWebView.getSettings().setBlockNetworkImage(false);//显示图片
        mWebView.getSettings().setLoadWithOverviewMode(true);//使用H5中的viewport标签控制页面缩放
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.setInitialScale(99);
        // Exposes MyJavaInterface to page scripts as the global object Elf. Only its
        // @JavascriptInterface methods can be called from there.
        mWebView.addJavascriptInterface(new MyJavaInterface(), "Elf");
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On any load error the page is replaced by the hint. Nothing in this class makes
                // the WebView visible again.
                tvErrorHint.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    };
    
    /**
     * Inner, not static, so it can reach and finish the enclosing activity.
     */
    class MyJavaInterface {
        @JavascriptInterface
        public void webCallApp(String json) {
            try {
                // Expects a JSON object with string fields "Command" and "Args", e.g.
                // {"Command":"quit","Args":""}. If either field is missing, getString throws and
                // the catch only logs, so even "quit" is ignored.
                JSONObject jsobj = new JSONObject(json);
                String command = jsobj.getString("Command"); //命令
                jsobj.getString("Args");       //参数 
                
                if ("quit".equals(command)) {
                    ExamActivity.this.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 登录考试系统
     * @param token
     */
    private void loginExam(String token) {
        // Wraps the token as the uuid of a login bean and runs the task. The outcome arrives in
        // examLoginListener.
        SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
        ExamLoginSyncTaskBean examLoginSyncTaskBean = new ExamLoginSyncTaskBean();
        examLoginSyncTaskBean.setUuid(token);
        syncTaskInfo.setData(examLoginSyncTaskBean);
        examLoginSyncTask = new ExamLoginSyncTask(INSTANCE, examLoginListener);
        examLoginSyncTask.execute(syncTaskInfo);
    }
    ISyncListener examLoginListener = new ISyncListener() {

        @Override
        public void onSyncProgress(int from, int to, int step) {}

        @Override
        public void onSyncEnd(SyncTaskBackInfo result) {
            mSyncThread.compareAndSet(examLoginSyncTask, null);
            // Loads the exam page before the result is inspected, so something is shown whatever
            // the outcome. A successful login loads it a second time below with the real token.
            mWebView.loadUrl("http://exam2.medlib.example:8080/exam2/exam.html?type=token=EXAM_TOKEN_PLACEHOLDER");
            // A null result means the task raised no error, and the ExamBean is in data.
            if (result.getResult() == null) {
                ExamBean examBean = (ExamBean) result.getData();
                if (examBean != null) {
                    // With no verify flag, status carries the outcome. Any non-null value other
                    // than "false" counts as the exam token, e.g. "ab12" loads the page with
                    // token=ab12. A null or "false" status shows the server message, or a default
                    // failure text.
                    if(examBean.isVerify() == null){
                        if(examBean.getStatus() != null && !examBean.getStatus().equals("false")){ //登录成功                            
                            examToken = examBean.getStatus();
                            mWebView.loadUrl("http://exam2.medlib.example:8080/exam2/exam.html?type=mobile&token="+examToken);
                        }else {
                            Toaster.toast(INSTANCE, examBean.getMessage() == null ? "考试系统登录失败" : examBean.getMessage(), 0);
                        }
                    }else {
                        // A verify flag of "false" means the session is no longer accepted: show
                        // the server error if there is one, then log out through exit(). Any other
                        // flag value only shows the generic failure toast.
                        if ("false".equals(examBean.isVerify())) {
                            if (examBean.getError() != null) {
                                Toaster.toast(INSTANCE, examBean.getError(), 0);
                            }
                            exit();
                        } else {
                            Toaster.toast(INSTANCE, "考试系统登录失败", 0);
                        }
                    }
                }
                
            } else if(result.getResult() instanceof AppException){
                ((AppException)result.getResult()).makeToast(INSTANCE);
            }
        }

        @Override
        public void onSyncCancelled() {
            mSyncThread.compareAndSet(examLoginSyncTask, null);
        }
    };
    
    /**
     * 判断考试系统是否可用
     * @param token
     */
    private void examUsable(String token) {
        // Builds the same request as loginExam but runs the usability task. The outcome goes to
        // examUsableListener.
        SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
        ExamUsableSyncTaskBean examUsableSyncTaskBean = new ExamUsableSyncTaskBean();
        examUsableSyncTaskBean.setUuid(token);
        syncTaskInfo.setData(examUsableSyncTaskBean);
        examUsableSyncTask = new ExamUsableSyncTask(INSTANCE, examUsableListener);
        examUsableSyncTask.execute(syncTaskInfo);
    }
    
    ISyncListener examUsableListener = new ISyncListener() {

        @Override
        public void onSyncProgress(int from, int to, int step) {}

        @Override
        public void onSyncEnd(SyncTaskBackInfo result) {
            // Uses the same decision tree as the login listener but never sets examToken. It
            // reuses whatever value the earlier login stored, which is null if none succeeded.
            mSyncThread.compareAndSet(examUsableSyncTask, null);
            if (result.getResult() == null) {
                ExamBean examBean = (ExamBean) result.getData();
                if (examBean != null) {
                    if(examBean.isVerify() == null){
                        if(examBean.getStatus() != null && !examBean.getStatus().equals("false")){ //登录成功                            
                            mWebView.loadUrl("http://exam2.medlib.example:8080/exam2/exam.html?type=mobile&token="+examToken);
                        }else {
                            Toaster.toast(INSTANCE, examBean.getMessage() == null ? "考试系统登录失败" : examBean.getMessage(), 0);
                        }
                    }else {
                        if ("false".equals(examBean.isVerify())) {
                            if (examBean.getError() != null) {
                                Toaster.toast(INSTANCE, examBean.getError(), 0);
                            }
                            exit();
                        } else {
                            Toaster.toast(INSTANCE, "考试系统登录失败", 0);
                        }
                    }
                }
                
            } else if(result.getResult() instanceof AppException){
                ((AppException)result.getResult()).makeToast(INSTANCE);
            }

        }

        @Override
        public void onSyncCancelled() {
            mSyncThread.compareAndSet(examUsableSyncTask, null);
        }
    };
    

    //退出到登录界面
    private void exit() {
        // Replaces the stored user with a new User holding only the account name, so the token and
        // every other field are dropped. The delete comes before the save so the table is left
        // with exactly one row.
        List<User> users = aFinalDb.findAll(User.class);
        if(users!=null&&users.size()>0){  
            User user =users.get(0);
            String username=user.getAccount();
            User newUser =new User();
            newUser.setAccount(username);
            aFinalDb.delete(user);
            aFinalDb.save(newUser);  
        }  
        //结束后台服务
        Intent downloadService = new Intent(INSTANCE, DownloadService.class);
        // Stops the background download service before leaving the session.
        INSTANCE.stopService(downloadService);

        //发送关闭广播，通知主界面退出
        Intent intent = new Intent(INSTANCE.getPackageName() + ".ExitListenerReceiver");
        // The action string is the package name plus ".ExitListenerReceiver". Receivers registered
        // for that action pick it up.
        INSTANCE.sendBroadcast(intent);

        Intent logoutIntent = new Intent(INSTANCE, LoginActivity.class);
        // Opens the login screen. This activity is not finished here.
        startActivity(logoutIntent);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only when there is none left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Takes a View so it can be bound as a layout click handler. It closes the screen.
     */
    public void onExamClose(View view) {
        finish();
    }

    /**
     * Click handler that does nothing.
     */
    public void onExamShowMore(View view) {}
}
