/*
 * Exercises the points recharge screen against the test server. logInNewAccount registers a unique
 * e-mail and logs in with it. recharge opens PayPointActivity, sets whether the next PayTask
 * payment ends paid, buys the first of the three packages and waits for the matching toast.
 * InvoiceTest reuses both helpers. The tests check the balance and package texts after an unpaid
 * attempt, the recharge record row after a paid one, and the balance after a WeChat payment.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayPointTest {

    private final AppDriver app = new AppDriver();

    /** Registers a fresh account (so paid recharges touch no seeded one) and logs in with it. */
    public static void logInNewAccount(AppDriver app, String password) {
        // System.nanoTime makes each run's e-mail unique, so registration never meets an existing
        // account.
        String email = "u" + System.nanoTime() + "@mail.example";
        app.start();
        app.waitForScreen(LoginActivity.class);
        app.click(R.id.tv_login_register);
        app.waitForScreen(RegisterActivity.class);
        app.type(R.id.et_register_email, email);
        app.type(R.id.et_register_password, password);
        app.type(R.id.et_register_password_confirm, password);
        app.click(R.id.btn_register);
        // Registration must land back on LoginActivity before the new credentials are used.
        assertTrue(app.waitFor(() -> app.current() instanceof LoginActivity));
        StartTest.logIn(app, email, password);
    }

    /** Opens the points screen and buys its first package (10 yuan, 100 points), paid or not. */
    static PayPointActivity recharge(AppDriver app, boolean paid) {
        app.launch(new Intent(RuntimeEnvironment.getApplication(), PayPointActivity.class));
        PayPointActivity screen = app.waitForScreen(PayPointActivity.class);
        GridView grid = screen.findViewById(R.id.pay_grid);
        // The grid holds three packages once loaded; clicking before that would hit an empty
        // adapter.
        assertTrue(app.waitFor(() -> grid.getAdapter().getCount() == 3));
        PayTask.setNextResultPaid(paid);
        // Clearing earlier toasts stops an old toast with the same text from satisfying the wait
        // below.
        ShadowToast.reset();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        String result = screen.getString(paid ? R.string.pay_success : R.string.pay_failed);
        assertTrue(app.waitFor(() -> result.equals(ShadowToast.getTextOfLatestToast())));
        return screen;
    }

    @Test
    public void pointsScreenShowsBalanceAndPackagesAndAPaymentEndsUnpaid() {
        logInNewAccount(app, "abc12345");
        PayPointActivity screen = recharge(app, false);
        GridView grid = screen.findViewById(R.id.pay_grid);
        // The third package's cell reads 500, then 50, each followed by a newline. A new account
        // that never paid shows a balance of 0.00 and a gift of 0.
        assertEquals("500\n50\n", AppDriver.texts(grid.getAdapter().getView(2, null, grid)));
        String all = AppDriver.texts(screen.getWindow().getDecorView());
        assertTrue(all, all.contains("余额:0.00阅点") && all.contains("赠点:0付款时优先扣除"));
    }

    @Test
    public void rechargeRecordsListTheServersRows() {
        logInNewAccount(app, "abc12345");
        PayPointActivity screen = recharge(app, true);
        assertTrue(app.waitFor(() -> AppDriver.texts(screen.getWindow().getDecorView()).contains("余额:100.00阅点")));
        app.launch(new Intent(RuntimeEnvironment.getApplication(), RechargeRecordActivity.class));
        RechargeRecordActivity records = app.waitForScreen(RechargeRecordActivity.class);
        ListView list = records.findViewById(R.id.listview);
        assertTrue(app.waitFor(() -> list.getAdapter().getCount() == 1));
        String row = AppDriver.texts(list.getAdapter().getView(0, null, list));
        // The only row starts with the recharge label and ends with its 100 points.
        assertTrue(row, row.startsWith("充值\n") && row.endsWith("100阅点\n"));
        assertTrue(app.waitFor(() -> records.findViewById(R.id.invoice_text).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aWeChatPaymentSetPaidShowsTheNewBalance() {
        logInNewAccount(app, "abc12345");
        PayPointActivity screen = (PayPointActivity) app.launch(new Intent(RuntimeEnvironment.getApplication(), PayPointActivity.class));
        GridView grid = screen.findViewById(R.id.pay_grid);
        assertTrue(app.waitFor(() -> grid.getAdapter().getCount() == 3));
        // Choosing wechat before the click routes the payment through the WeChat API, whose next
        // payment setNextPayPaid marks as paid.
        app.click(R.id.wechat);
        WXAPIFactory.setNextPayPaid(true);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(app.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(app.waitFor(() -> AppDriver.texts(screen.getWindow().getDecorView()).contains("余额:100.00阅点")));
    }
}
