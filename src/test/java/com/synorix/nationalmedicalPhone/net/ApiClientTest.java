/*
 * Calls the data layer the way the screens do. Each sync task is built from a factory, given a
 * bean inside a SyncTaskInfo and executed, and the SyncTaskBackInfo it hands to onSyncEnd is
 * returned. The helpers login, verify and more chain these tasks, so a token from login feeds the
 * later calls. Tests cover token checks, store categories and the fee filter, profile edits,
 * refused activation, and a network failure caused by stopping BookServer. Server state is shared
 * across tests, so the test that stops the server must start it again.
 */
package com.synorix.nationalmedicalPhone.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.bean.ActivateBean;
import com.synorix.nationalmedicalPhone.bean.Category;
import com.synorix.nationalmedicalPhone.bean.ModifyUserInfoBean;
import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.YanZhengMaBean;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.sync.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.BookServer;

/** The data layer as the screens use it: sync task, ApiClient, the stand-in server, the parser. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs a sync task the way the screens do and returns what reached its listener. */
    private SyncTaskBackInfo run(TaskFactory factory, Object bean) {
        // A one-slot array, because the anonymous listener can only write into an effectively
        // final local.
        final SyncTaskBackInfo[] end = new SyncTaskBackInfo[1];
        ISyncListener listener = new ISyncListener() {
            public void onSyncProgress(int step, int done, int total) {
            }

            public void onSyncEnd(SyncTaskBackInfo info) {
                end[0] = info;
            }

            public void onSyncCancelled() {
            }
        };
        // The SyncTaskInfo is built with null; only its data carries the bean.
        SyncTaskInfo info = new SyncTaskInfo(null);
        info.setData(bean);
        factory.create(context, listener).execute(info);
        // Waits until onSyncEnd fires. Progress and cancel calls are ignored, so a cancelled task
        // fails this assert.
        assertTrue(app.waitFor(() -> end[0] != null));
        return end[0];
    }

    /**
     * Matches the tasks' (Context, ISyncListener) constructors, so LoginSyncTask::new and the like
     * can be passed in.
     */
    interface TaskFactory {
        AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo> create(Context context, ISyncListener listener);
    }

    private String login(String account) {
        LoginSyncTaskBean bean = new LoginSyncTaskBean();
        bean.setUsername(account);
        // Every account used here logs in with the same password.
        bean.setPassword("123456");
        User user = (User) run(LoginSyncTask::new, bean).getData();
        assertNotNull(user.getToken());
        return user.getToken();
    }

    private String verify(String token) {
        VerifySyncTaskBean bean = new VerifySyncTaskBean();
        bean.setUuid(token);
        // The server's answer comes back as the string "true" or "false", not as a boolean.
        return ((User) run(VerifySyncTask::new, bean).getData()).getVerify();
    }

    @SuppressWarnings("unchecked")
    private List<String> more(String token, int fee) {
        GetMoreBookSyncTaskBean bean = new GetMoreBookSyncTaskBean();
        bean.setUuid(token);
        // An empty category, page 0 and a page of 10 hold all four ids the test expects, so the
        // lists can be compared whole.
        bean.setCategory("");
        bean.setFee(fee);
        bean.setPageStart(0);
        bean.setPageSize(10);
        List<String> ids = new ArrayList<>();
        // The task's data is a Result whose own data is the book list; only the ids are kept.
        for (ZbundBean book : (List<ZbundBean>) ((Result) run(GetMoreBookSyncTask::new, bean).getData()).getData()) {
            ids.add(book.getBookId());
        }
        return ids;
    }

    @Test
    public void tokensFromLoginVerifyAndUnknownOnesDoNot() {
        assertEquals("true", verify(login("test")));
        assertEquals("false", verify("no-such-token"));
    }

    @Test
    public void storeCategoriesAndTheFeeFilter() {
        String token = login("test");
        // The category task takes no bean. The test checks that the tree has top entries and that
        // the first of them has children.
        Category top = (Category) run(GetCategorySyncTask::new, null).getData();
        assertFalse(top.getCategorys().isEmpty());
        assertFalse(top.getCategorys().get(0).getCategorys().isEmpty());
        List<String> free = more(token, 1);
        List<String> paid = more(token, 2);
        // The lists are sorted first so server order doesn't matter. Fee 1 gives 10001 and 10003,
        // fee 2 gives 10002 and 10004, and no id is in both.
        assertEquals(List.of("10001", "10003"), free.stream().sorted().toList());
        assertEquals(List.of("10002", "10004"), paid.stream().sorted().toList());
    }

    @Test
    public void profileChangesAndAWrongOldPasswordIsRefused() {
        String token = login("student");
        ModifyUserInfoSyncTackBean nick = new ModifyUserInfoSyncTackBean();
        nick.setUuid(token);
        nick.setMessage("新昵称");
        // A successful nickname change leaves isVerify null, and the change is then confirmed by
        // reading the profile back.
        assertNull(((ModifyUserInfoBean) run(ModifyNicknameSyncTack::new, nick).getData()).isVerify());
        GetUserInfoSyncTaskBean info = new GetUserInfoSyncTaskBean();
        info.setUuid(token);
        assertEquals("新昵称", ((User) run(GetUserInfoSyncTask::new, info).getData()).getNickName());

        ModifyPassWordSyncTaskBean pwd = new ModifyPassWordSyncTaskBean();
        pwd.setUuid(token);
        pwd.setOldpwd("not-my-password");
        pwd.setNewpwd("abcdef1");
        // A wrong old password gives the status "false".
        assertEquals("false", ((ModifyUserInfoBean) run(ModifyPassWordSyncTack::new, pwd).getData()).getStatus());
    }

    @Test
    public void activationCodesAreRefusedEvenWithTheRightCaptcha() {
        String token = login("test");
        GetYanZhengMaSyncTaskBean captcha = new GetYanZhengMaSyncTaskBean();
        captcha.setUuid(token);
        String url = ((YanZhengMaBean) run(GetYanZhengMaSyncTask::new, captcha).getData()).getResult();
        // url is the failure message, so a wrong value shows in the report.
        assertTrue(url, url.startsWith("http://"));
        ActivateSyncTaskBean activate = new ActivateSyncTaskBean();
        activate.setUuid(token);
        activate.setCode("ANY-CODE");
        // The captcha is taken from BookServer, so only the code can cause the refusal.
        activate.setCaptcha(BookServer.captchaFor(token));
        ActivateBean result = (ActivateBean) run(ActivateSyncTask::new, activate).getData();
        assertEquals("false", result.getResult());
    }

    @Test
    public void aNetworkFailureArrivesAsAppException() {
        // Stopping the server makes the request fail at the network. finally restarts it even when
        // an assert fails, since the other tests need it.
        BookServer.stop();
        try {
            VerifySyncTaskBean bean = new VerifySyncTaskBean();
            bean.setUuid("any");
            SyncTaskBackInfo info = run(VerifySyncTask::new, bean);
            assertNull(info.getData());
            // The failure arrives as the result, an AppException with no data, instead of being
            // thrown out of the task.
            assertTrue(info.getResult() instanceof AppException);
        } finally {
            BookServer.start();
        }
    }
}
