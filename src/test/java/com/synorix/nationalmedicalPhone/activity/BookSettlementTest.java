/*
 * End-to-end Robolectric tests of buying an 80-point book from the store. openSettlement logs in,
 * opens a store slot's detail, checks its price and presses buy. Each test starts and ends with
 * BookServer stopped and uses a new AppDriver, so balances and purchases do not carry from one
 * test to the next. The tests cover a failed quick payment, receivers being released on leaving,
 * recharging by two routes before paying from the balance, and paying the shortfall directly.
 */
package com.synorix.nationalmedicalPhone.activity;

import static com.synorix.nationalmedicalPhone.activity.RechargeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alipay.sdk.app.PayTask;
import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BookServer;

/** Buying a paid book with reading points: store → detail → 购买 → settlement. */
@RunWith(RobolectricTestRunner.class)
public class BookSettlementTest {

    private AppDriver app;

    @Before
    public void freshServer() {
        // Stops any server left by an earlier test before this test's driver is created.
        BookServer.stop();
        app = new AppDriver();
    }

    @After
    public void restoreServer() {
        BookServer.stop();
    }

    /** Logs in, opens the store tab, a newest book's detail (slot llBook1 外科手术图谱 80, llBook2 内科学 120) and buys. */
    static BookSettlementActivity openSettlement(AppDriver app, int slot, String price) {
        StartTest.logIn(app, "test", "123456");
        app.click(R.id.tab_bookcity);
        // The store list loads asynchronously. Waiting for a known title ensures the slots are
        // filled before one is clicked.
        assertTrue(app.waitFor(() -> AppDriver.texts(app.current().findViewById(R.id.refresh_view)).contains("内科学")));
        app.click(slot);
        BookDetailActivity detail = app.waitForScreen(BookDetailActivity.class);
        assertTrue(app.waitFor(() -> AppDriver.texts(detail.getWindow().getDecorView()).contains("价格：" + price + "阅点")));
        // 购买 means the book is not yet owned; after a purchase the same button reads 下载 and then
        // 打开.
        assertEquals("购买", text(app, R.id.tvBuy));
        app.click(R.id.tvBuy);
        return app.waitForScreen(BookSettlementActivity.class);
    }

    @Test
    public void tooFewPointsOfferAlipayForTheShortfallAndTheRecharge() {
        BookSettlementActivity settlement = openSettlement(app, R.id.llBook1, "80");
        // With 0 points the whole 80-point price is short, so the quick-pay button offers money
        // for it.
        assertTrue(app.waitFor(() -> "账户余额：0 阅点".equals(text(app, R.id.tv_settlement_user_balance))));
        String shown = AppDriver.texts(settlement.getWindow().getDecorView());
        assertTrue(shown, shown.contains("外科手术图谱\n") && shown.contains("\n价格：80阅点\n"));
        // The 80-point shortfall is shown as 8.0 yuan here.
        assertEquals("支付宝快速付款（8.0元）", text(app, R.id.tv_settlement_buy));

        app.click(R.id.tv_settlement_buy);
        // Without PayTask.setNextResultPaid(true) the payment fails, and the screen stays on the
        // settlement.
        assertTrue(app.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(app.current() instanceof BookSettlementActivity);

        app.click(R.id.tv_settlement_recharge);
        app.waitForScreen(RechargeActivity.class);
    }

    @Test
    public void leavingTheRechargeAndTheSettlementReleasesTheirWechatPaymentListeners() {
        openSettlement(app, R.id.llBook1, "80");
        app.click(R.id.tv_settlement_recharge);
        app.waitForScreen(RechargeActivity.class);
        app.click(R.id.iv_recharge_base_back);
        app.waitForScreen(BookSettlementActivity.class);
        app.click(R.id.iv_recharge_base_back);
        app.waitForScreen(BookDetailActivity.class);
        // Both screens register a WeChat pay-result receiver; once both are left, none of those
        // may remain on the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver instanceof BookSettlementActivity.WeixinPayFinishReciver
                        || r.broadcastReceiver instanceof RechargeActivity.WeixinPayFinishReciver));
    }

    @Test
    public void afterAPaidRechargeTheBookIsBoughtWithPointsAndCanBeDownloaded() {
        openSettlement(app, R.id.llBook1, "80");
        app.click(R.id.tv_settlement_recharge);
        PayTask.setNextResultPaid(true);
        RechargeTest.pay(app, 1);
        app.waitForScreen(RechargeResultActivity.class);
        // Recharge option 1 adds 320 points. After the 80-point purchase the result shows 320 − 80
        // = 240.
        assertEquals("320阅点", text(app, R.id.tv_recharge_result_amount));
        assertEquals("张三", text(app, R.id.tv_recharge_result_userName));
        assertTrue(app.waitFor(() -> "320阅点".equals(text(app, R.id.tv_recharge_result_userBalance))));
        app.click(R.id.tv_recharge_result_known);
        app.waitForScreen(RechargeActivity.class);
        app.click(R.id.iv_recharge_base_back);

        app.waitForScreen(BookSettlementActivity.class);
        assertTrue(app.waitFor(() -> "账户余额：320 阅点".equals(text(app, R.id.tv_settlement_user_balance))));
        // With 320 ≥ 80, the buy button switches from quick pay to paying from the balance.
        assertEquals("余额付款", text(app, R.id.tv_settlement_buy));
        app.click(R.id.tv_settlement_buy);
        app.waitForScreen(BuyBookResultActivity.class);
        assertEquals("外科手术图谱", text(app, R.id.tv_buy_result_book_title));
        assertEquals("本次购买共消费：80阅点", text(app, R.id.tv_buy_result_pay_amount));
        assertTrue(app.waitFor(() -> "账户余额：240 阅点".equals(text(app, R.id.tv_buy_result_user_amount))));

        app.click(R.id.iv_recharge_base_back);
        BookDetailActivity detail = app.waitForScreen(BookDetailActivity.class);
        assertTrue(app.waitFor(() -> AppDriver.texts(detail.getWindow().getDecorView()).contains("价格：80阅点")));
        // The detail now shows the book as owned, and tapping 下载 runs until the button reads 打开.
        assertEquals("下载", text(app, R.id.tvBuy));
        app.click(R.id.tvBuy);
        assertTrue(app.waitFor(() -> "打开".equals(text(app, R.id.tvBuy))));
    }

    @Test
    public void aWechatRechargeOpenedFromTheSettlementReturnsToItWithThePoints() {
        openSettlement(app, R.id.llBook1, "80");
        app.click(R.id.tv_settlement_recharge);
        app.waitForScreen(RechargeActivity.class);
        app.click(R.id.tv_recharge_other_way);
        app.waitForScreen(RechargeWaySelectActivity.class);
        app.click(R.id.ll_recharge_way_select_weixin);
        // setNextPayPaid makes the next WeChat payment succeed. Option 0 adds 100 points, enough
        // for 80, so the settlement offers the balance payment.
        WXAPIFactory.setNextPayPaid(true);
        RechargeTest.pay(app, 0);
        app.waitForScreen(RechargeResultActivity.class);
        assertEquals("100阅点", text(app, R.id.tv_recharge_result_amount));
        app.click(R.id.tv_recharge_result_known);
        app.waitForScreen(RechargeActivity.class);
        app.click(R.id.iv_recharge_base_back);

        app.waitForScreen(BookSettlementActivity.class);
        assertTrue(app.waitFor(() -> "账户余额：100 阅点".equals(text(app, R.id.tv_settlement_user_balance))));
        assertEquals("余额付款", text(app, R.id.tv_settlement_buy));
    }

    @Test
    public void theShortfallPaidThroughAlipayBuysTheBookAndDownloadNowFetchesIt() {
        openSettlement(app, R.id.llBook1, "80");
        assertTrue(app.waitFor(() -> "支付宝快速付款（8.0元）".equals(text(app, R.id.tv_settlement_buy))));
        PayTask.setNextResultPaid(true);
        app.click(R.id.tv_settlement_buy);
        app.waitForScreen(BuyBookResultActivity.class);
        // The shortfall was paid with money, so the balance stays at 0.
        assertTrue(app.waitFor(() -> "账户余额：0 阅点".equals(text(app, R.id.tv_buy_result_user_amount))));

        app.click(R.id.tv_buy_result_download);
        app.waitForScreen(BookDetailActivity.class);
        // 下载中 is checked at once and 打开 only after waiting, since the download starts on arrival
        // and finishes later.
        assertEquals("下载中", text(app, R.id.tvBuy));
        assertTrue(app.waitFor(() -> "打开".equals(text(app, R.id.tvBuy))));
    }
}
