/*
 * Drives the account and recharge screens through AppDriver under Robolectric: it logs in, opens
 * the account screen and then the recharge screen, and checks what the server's packages and the
 * chosen payment way show on screen. The static helpers text, openAccount, packages and pay are
 * package-visible so other tests reuse them; RecordTest calls text and pay. Each test builds a new
 * AppDriver after BookServer.stop() and stops the server again when it ends. Payments are judged
 * only by toasts, the screen that follows and the balance text, since unpaid recharges must leave
 * the balance at zero.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BookServer;

/** The account screen and recharging reading points (main version), from the main screen's account button. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Rebuilt before every test, so no screen or login carries over between tests.
     */
    private AppDriver app;

    @Before
    public void freshServer() {
        // The stop comes before the driver is built, so the driver never starts against a server
        // still running from an earlier test.
        BookServer.stop();
        app = new AppDriver();
    }

    @After
    public void restoreServer() {
        BookServer.stop();
    }

    static String text(AppDriver app, int id) {
        // Reads from whatever screen is current, and the cast throws if the id names a view that
        // is not a TextView.
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    static UserAccountActivity openAccount(AppDriver app) {
        // Logs in with the shared test account first, because the account button is tapped on the
        // main screen that the login leads to.
        StartTest.logIn(app, "test", "123456");
        app.click(R.id.btn_account);
        return app.waitForScreen(UserAccountActivity.class);
    }

    /** Waits for the recharge packages and returns the grid. */
    static GridView packages(AppDriver app) {
        GridView grid = app.waitForScreen(RechargeActivity.class).findViewById(R.id.gv_recharge);
        // A null adapter means the packages have not arrived yet; waitFor returns false on
        // timeout, so the assertion fails instead of the grid being read empty.
        assertTrue(app.waitFor(() -> grid.getAdapter() != null));
        return grid;
    }

    /** Taps a package and waits until the payment has answered (a second toast after "正在调起…"). */
    static void pay(AppDriver app, int position) {
        GridView grid = packages(app);
        // The count is taken before the tap so that two new toasts, the "calling" one and the
        // answer, can be told apart from older ones; with 3 shown before, it waits for 5 or for
        // the result screen.
        int toasts = ShadowToast.shownToastCount();
        // A fresh row view is built for the click, and the position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertTrue(app.waitFor(() -> ShadowToast.shownToastCount() >= toasts + 2 || app.current() instanceof RechargeResultActivity));
    }

    @Test
    public void theAccountScreenShowsTheBalance() {
        openAccount(app);
        // Polled rather than read once, because the balance text may still be unset when the
        // screen first appears.
        assertTrue(app.waitFor(() -> "0 阅点".equals(text(app, R.id.tv_user_account_balance))));
        assertEquals("账户信息", text(app, R.id.tv_recharge_base_title));
    }

    @Test
    public void theRechargeScreenListsTheServersPackagesAndKeepsTheChosenWay() {
        openAccount(app);
        app.click(R.id.tv_user_account_recharge);
        GridView grid = packages(app);
        assertEquals(3, grid.getAdapter().getCount());
        // AppDriver.texts joins a row's texts, each ending in a newline; the first package has no
        // bonus line while the other two do.
        assertEquals("10元\n100阅点\n", AppDriver.texts(grid.getAdapter().getView(0, null, grid)));
        assertEquals("30元\n300阅点\n+20阅点\n", AppDriver.texts(grid.getAdapter().getView(1, null, grid)));
        assertEquals("50元\n500阅点\n+50阅点\n", AppDriver.texts(grid.getAdapter().getView(2, null, grid)));
        // With no way chosen yet, the screen opens on Alipay.
        assertEquals("支付宝充值", text(app, R.id.tv_recharge_base_title));

        app.click(R.id.tv_recharge_other_way);
        app.waitForScreen(RechargeWaySelectActivity.class);
        app.click(R.id.ll_recharge_way_select_weixin);
        app.waitForScreen(RechargeActivity.class);
        assertEquals("微信充值", text(app, R.id.tv_recharge_base_title));

        // Leaving and reopening the recharge screen must keep WeChat as the chosen way.
        app.click(R.id.iv_recharge_base_back);
        app.waitForScreen(UserAccountActivity.class);
        app.click(R.id.tv_user_account_recharge);
        app.waitForScreen(RechargeActivity.class);
        assertEquals("微信充值", text(app, R.id.tv_recharge_base_title));
    }

    @Test
    public void unpaidAlipayAndWechatRechargesLeaveTheBalance() {
        openAccount(app);
        app.click(R.id.tv_user_account_recharge);
        // Package 1 through the default Alipay way; the answer toast must be a failure.
        pay(app, 1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        app.click(R.id.tv_recharge_other_way);
        app.waitForScreen(RechargeWaySelectActivity.class);
        app.click(R.id.ll_recharge_way_select_weixin);
        GridView grid = packages(app);
        // Tapped directly instead of through pay, since only the "calling" toast follows and pay
        // would wait for a second one.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("正在调起微信支付...", ShadowToast.getTextOfLatestToast());
        // There is no state change to poll for, so two seconds of wall time are waited out and the
        // waitFor result is ignored; the screen must still be the recharge screen afterwards.
        long until = System.currentTimeMillis() + 2000;
        app.waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(app.current() instanceof RechargeActivity);

        app.click(R.id.iv_recharge_base_back);
        app.waitForScreen(UserAccountActivity.class);
        // Neither unpaid recharge may have changed the balance.
        assertTrue(app.waitFor(() -> "0 阅点".equals(text(app, R.id.tv_user_account_balance))));
    }
}
