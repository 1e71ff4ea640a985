/*
 * Decides where the app goes after the splash screen: to the login screen or to the main screen.
 * The decision waits for three things: a user check, an update check and a fixed one-second delay.
 * onCreate starts all three. checkUser picks the target and stores it in into, either from the
 * online verify task or from the offline expiry check in checkLocal. checkUpdate runs a task that
 * may store a newer Update. Each check and the timer end by posting a message to handler, and
 * handler navigates only once all three flags are true.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.Update;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.sync.ISyncListener;
import com.synorix.nationalmedicalPhone.sync.SyncTaskBackInfo;
import com.synorix.nationalmedicalPhone.sync.SyncTaskInfo;
import com.synorix.nationalmedicalPhone.sync.UpdateSyncTask;
import com.synorix.nationalmedicalPhone.sync.UpdateSyncTaskBean;
import com.synorix.nationalmedicalPhone.sync.VerifySyncTask;
import com.synorix.nationalmedicalPhone.sync.VerifySyncTaskBean;
import com.synorix.nationalmedicalPhone.utils.AndroidUtil;
import com.synorix.nationalmedicalPhone.utils.AppUtil;
import com.synorix.nationalmedicalPhone.utils.FinalUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.tsz.afinal.FinalDb;

public class AppStartActivity extends BaseActivity
{

    /**
     * Message codes for handler; START_LOGIN_ACTIVITY and START_MAIN_ACTIVITY also serve as the
     * possible values of into.
     */
    private static final int START_LOGIN_ACTIVITY = 100;

    private static final int START_MAIN_ACTIVITY = 200;

    private static final int UPDATE_FINISHED = 300;

    private static final int DELAY = 400;

    private AppStartActivity INSTANCE;

    private FinalDb db;

    private User user;

    /**
     * Screen to open, read by the UPDATE_FINISHED and DELAY cases; it stays on login unless a user
     * check picks the main screen.
     */
    private int into = START_LOGIN_ACTIVITY;

    private Update update;

    /**
     * Starts true so the gate is open when no online check runs; it is false only while the online
     * verification is pending.
     */
    private boolean isCheckNetFinished = true;

    /**
     * Set true when the update task ends or is cancelled, or at once in checkUpdate when there is
     * no stored user with a token.
     */
    private boolean isCheckUpdateFinished = false;

    /**
     * Set by the DELAY message one second after start and never reset, so it only holds back
     * navigation during that first second.
     */
    private boolean isDelayed = false;

    /**
     * 同步任务的引用
     */
    private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();

    private VerifySyncTask verifySyncTask;

    private UpdateSyncTask updateSyncTask;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appstart);
        INSTANCE = this;
        // 关闭默认的页面时长统计
        MobclickAgent.openActivityDurationTrack(false);
        // 上报错误
        MobclickAgent.reportError(this, "error");
        // 从网络获取配置数据
        MobclickAgent.updateOnlineConfig(this);
        // 设置友盟加密
        AnalyticsConfig.enableEncrypt(true);

        // Must be set before checkUser and checkUpdate, which both read the stored users from it.
        db = FinalUtil.getFinalDb(INSTANCE);
        // 跳转类型
        checkUser();
        // 检查版本更新
        checkUpdate();
        // 延迟跳转
        handler.sendEmptyMessageDelayed(DELAY, 1000);
    }

    /**
     * Picks the target from the first stored user: online verification when the network is up, the
     * offline expiry check otherwise, and login when no user with a token is stored.
     */
    private void checkUser() {
        List<User> users = db.findAll(User.class);
        if(users != null && users.size() >= 1 && users.get(0).getToken()!=null){
            user = users.get(0);
            if (AppUtil.isNetworkAvailable(INSTANCE)) {
                // 如果有网，联网校验
                checkNet();
                // Closes the gate until verifyListener sets the flag back to true.
                isCheckNetFinished = false;
            } else {
                // 如果无网，本地校验
                checkLocal();
            }
        }else{
            // The login message is sent, but the handler ignores it unless the update check and
            // the delay have already finished; the DELAY or UPDATE_FINISHED case then opens login
            // through into.
            handler.sendEmptyMessageDelayed(START_LOGIN_ACTIVITY, 1000);
            into = START_LOGIN_ACTIVITY;
        }
    }

    /**
     * Opens the next screen only when isCheckNetFinished, isCheckUpdateFinished and isDelayed are
     * all true, so whichever of these messages arrives last does the navigation. Example with
     * network and a valid user: the verify task ends at 0.3 s and queues START_MAIN_ACTIVITY for
     * 1.3 s, and UPDATE_FINISHED at 0.5 s is ignored because isDelayed is false. DELAY at 1 s
     * finds all flags true and opens the main screen, so the message at 1.3 s is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg)
        {
            switch (msg.what)
            {
                case START_LOGIN_ACTIVITY:
                    // This case and START_MAIN_ACTIVITY open their own screen and ignore into.
                    if(isCheckNetFinished && isCheckUpdateFinished && isDelayed){
                        // Clearing both flags makes every later message fail the check, so no
                        // second screen is started.
                        isCheckNetFinished = false;
                        isCheckUpdateFinished = false;
                        Intent loginIntent = new Intent(INSTANCE, LoginActivity.class);
                        startActivity(loginIntent);
                        finish();
                    }
                    break;
                case START_MAIN_ACTIVITY:
                    if(isCheckNetFinished && isCheckUpdateFinished && isDelayed){
                        isCheckNetFinished = false;
                        isCheckUpdateFinished = false;
                        // 1.更新
                        // 2.跳到主界面
                        Intent mainIntent = new Intent(INSTANCE, MainActivity.class);
                        // update is null unless the update task found a higher version code.
                        mainIntent.putExtra("update", update);
                        startActivity(mainIntent);
                        finish();
                    }
                    break;
                case UPDATE_FINISHED:
                    // 跳转
                    if(isCheckNetFinished && isCheckUpdateFinished && isDelayed){
                        //跳转和更新顺序
                        isCheckNetFinished = false;
                        isCheckUpdateFinished = false;
                        // This case and DELAY use into, because their message says nothing about
                        // where to go.
                        if(into == START_MAIN_ACTIVITY){
                            // 1.更新
                            // 2.跳到主界面
                            Intent mainIntent = new Intent(INSTANCE, MainActivity.class);
                            mainIntent.putExtra("update", update);
                            startActivity(mainIntent);
                            finish();
                        }else if(into == START_LOGIN_ACTIVITY){
                            Intent loginIntent = new Intent(INSTANCE, LoginActivity.class);
                            startActivity(loginIntent);
                            finish();
                        }
                    }
                    break;
                case DELAY:
                    // The delay case does not check isDelayed, because it sets that flag itself.
                    isDelayed = true;
                    if(isCheckNetFinished && isCheckUpdateFinished){
                        isCheckNetFinished = false;
                        isCheckUpdateFinished = false;
                        if(into == START_MAIN_ACTIVITY){
                            // 1.更新
                            // 2.跳到主界面
                            Intent mainIntent = new Intent(INSTANCE, MainActivity.class);
                            mainIntent.putExtra("update", update);
                            startActivity(mainIntent);
                            finish();
                        }else if(into == START_LOGIN_ACTIVITY){
                            Intent loginIntent = new Intent(INSTANCE, LoginActivity.class);
                            startActivity(loginIntent);
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 同步回调
     */
    ISyncListener verifyListener = new ISyncListener()
    {

        @Override
        public void onSyncProgress(int step, int done, int total)
        {

        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo info)
        {
            // 移除线程引用
            mSyncThread.compareAndSet(verifySyncTask, null);
            // Set before any navigation message is sent, so the handler sees the check as
            // finished.
            isCheckNetFinished = true;
            if (info.getResult() == null)
            {
                User user = (User) info.getData();
                // Only a verify value of exactly "true" opens the main screen; a null user or any
                // other value sends the user to login at once, without the one-second delay.
                if(user != null && "true".equals(user.getVerify())){
                    handler.sendEmptyMessageDelayed(START_MAIN_ACTIVITY, 1000);
                    into = START_MAIN_ACTIVITY;
                }else{
                    handler.sendEmptyMessage(START_LOGIN_ACTIVITY);
                    into = START_LOGIN_ACTIVITY;
                }
            }
            else
            {
                // On an AppException the check falls back to the offline expiry test of the stored
                // user. Other errors send no message and leave into as it is.
                if (info.getResult() instanceof AppException)
                {
                    checkLocal();
                }
            }
        }

        @Override
        public void onSyncCancelled()
        {
            mSyncThread.compareAndSet(verifySyncTask, null);
            isCheckNetFinished = true;
            // Cancelling the verification always leads to login; into is not changed, but this
            // handler case does not read it.
            handler.sendEmptyMessage(START_LOGIN_ACTIVITY);
        }
    };

    /**
     * 同步回调
     */
    ISyncListener updateListener = new ISyncListener()
    {

        @Override
        public void onSyncProgress(int step, int done, int total)
        {

        }

        @Override
        public void onSyncEnd(SyncTaskBackInfo info)
        {
            // 移除线程引用
            mSyncThread.compareAndSet(updateSyncTask, null);
            if (info.getResult() == null)
            {
                Update mUpdate = (Update) info.getData();
                // The version is compared only when the result carries no isVerify value; a
                // "false" value or an error leaves update null.
                if(mUpdate != null && mUpdate.isVerify() == null){
                    int versionCode = AndroidUtil.getAppVersionCode(INSTANCE);
                    String codeStr = mUpdate.getVersionCode();
                    try
                    {
                        // Example: the server returns "12" and the installed version code is 10,
                        // so update is set and passed to MainActivity. A value of "10" or a
                        // non-numeric value leaves it null.
                        int code = Integer.parseInt(codeStr);
                        if(code > versionCode){
                            update = mUpdate;
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }else if(mUpdate != null && "false".equals(mUpdate.isVerify())){
                }
            }
            else
            {
                if (info.getResult() instanceof AppException)
                {
                }
            }
            // Runs on every outcome, so a failed update check still lets navigation go ahead.
            isCheckUpdateFinished = true;
            handler.sendEmptyMessage(UPDATE_FINISHED);
        }

        @Override
        public void onSyncCancelled()
        {
            mSyncThread.compareAndSet(updateSyncTask, null);
            isCheckUpdateFinished = true;
            handler.sendEmptyMessage(UPDATE_FINISHED);
        }
    };


    @Override
    public void onResume() {
        // The push library is notified before the base class handles the resume; onPause does the
        // same on pause.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onClickEvent(View v)
    {

    }
    /**
     * Sends the installed version name and the stored token to the update task. Without a token
     * there is nothing to check, so the flag is set at once.
     */
    private void checkUpdate(){
        List<User> users = db.findAll(User.class);
        if(users != null && users.size() > 0 && users.get(0).getToken() != null){
            User user = users.get(0);
            String uuid = user.getToken();
            String versionName = AndroidUtil.getAppVersionName(INSTANCE);
            SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
            UpdateSyncTaskBean updateSyncTaskBean = new UpdateSyncTaskBean();
            updateSyncTaskBean.setVersion(versionName);
            updateSyncTaskBean.setUuid(uuid);
            syncTaskInfo.setData(updateSyncTaskBean);
            updateSyncTask = new UpdateSyncTask(INSTANCE.getApplicationContext(), updateListener);
            updateSyncTask.execute(new SyncTaskInfo[] { syncTaskInfo });
        }else{
            isCheckUpdateFinished = true;
        }

    }
    /**
     * 网络校验
     */
    private void checkNet(){
        // Sends the stored user's token for verification; the answer arrives in verifyListener.
        SyncTaskInfo syncTaskInfo = new SyncTaskInfo(null);
        VerifySyncTaskBean verifySyncTaskBean = new VerifySyncTaskBean();
        String uuid = user.getToken();
        verifySyncTaskBean.setUuid(uuid);
        syncTaskInfo.setData(verifySyncTaskBean);
        verifySyncTask = new VerifySyncTask(INSTANCE.getApplicationContext(), verifyListener);
        verifySyncTask.execute(new SyncTaskInfo[] { syncTaskInfo });
    }

    /**
     * 本地校验
     */
    @SuppressLint("SimpleDateFormat")
    private void checkLocal(){
        // Offline rule: the stored expiry date (yyyyMMdd) must not be in the past and must be no
        // more than 31 days ahead. Otherwise the user must log in again.
        String outDateStr = user.getOutDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date outDate = null;
        try
        {
            // A null or malformed date makes parse throw, which leads to the login screen through
            // the catch block.
            outDate = sdf.parse(outDateStr);
            Date nowDate = new Date();
            long nowTime = nowDate.getTime();
            long outTime = outDate.getTime();
            // The parsed date is midnight at the start of that day, so on the expiry day itself
            // the current time is already later, and the user is sent to login.
            if(nowTime > outTime){
                handler.sendEmptyMessageDelayed(START_LOGIN_ACTIVITY, 1000);
                into = START_LOGIN_ACTIVITY;
            }else{

                // 31*24*60*60 = 2,678,400 is computed as an int, and multiplying by the long 1000
                // gives 2,678,400,000 ms without overflow.
                long aMonth = 31 * 24 * 60 * 60 * 1000l;
                if(outTime - nowTime > aMonth){
                    handler.sendEmptyMessageDelayed(START_LOGIN_ACTIVITY, 1000);
                    into = START_LOGIN_ACTIVITY;
                }else if(outTime - nowTime < 0){
                    handler.sendEmptyMessageDelayed(START_LOGIN_ACTIVITY, 1000);
                    into = START_LOGIN_ACTIVITY;
                }else{
                    // Example: an expiry 20 days ahead lands here; 40 days ahead exceeds aMonth
                    // and leads to login.
                    handler.sendEmptyMessageDelayed(START_MAIN_ACTIVITY, 1000);
                    into = START_MAIN_ACTIVITY;
                }

            }
        }
        catch (ParseException e)
        {
            handler.sendEmptyMessageDelayed(START_LOGIN_ACTIVITY, 1000);
            into = START_LOGIN_ACTIVITY;
            e.printStackTrace();
        }
    }
}
