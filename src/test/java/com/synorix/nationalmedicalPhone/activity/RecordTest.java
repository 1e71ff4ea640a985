/*
 * Builds a purchase history and then reads it back on the record screen. It starts a book
 * settlement, recharges package 0 ten times from there, and buys the book through a WeChat payment
 * that is set to succeed. It then walks back through the book detail, main and account screens to
 * RecordActivity, which holds one list for recharges and one for purchases. The rows helper turns
 * each list into comparable strings, and the load-more footers are tapped to check paging.
 * Recharges that were never paid appear with a checking status, while the paid one appears as
 * succeeded.
 */
package com.synorix.nationalmedicalPhone.activity;

import static com.synorix.nationalmedicalPhone.activity.RechargeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BookServer;

/** The recharge and purchase records, from the account screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    private AppDriver app;

    @Before
    public void freshServer() {
        BookServer.stop();
        app = new AppDriver();
    }

    @After
    public void restoreServer() {
        BookServer.stop();
    }

    /** The rows shown by a record list (without the list's pull header and load-more footer). */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Positions run from the header count up to the count minus the footers, so only data rows
        // are read; with one header and one footer around 10 rows, positions 1 through 10 are
        // read.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            ImageView status = row.findViewById(R.id.iv_item_record_recharge_status);
            // Date-time lines such as a yyyy-mm-dd hh:mm line are removed so that rows do not
            // depend on the clock, and recharge rows get their status icon's resource entry name
            // appended; purchase rows have no status icon and get nothing appended.
            rows.add(AppDriver.texts(row).replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n", "") + (status == null ? ""
                    : list.getResources().getResourceEntryName(shadowOf(status.getDrawable()).getCreatedFromResId())));
        }
        return rows;
    }

    @Test
    public void theRecordsListRechargesAndPurchasesPageByPage() {
        BookSettlementTest.openSettlement(app, R.id.llBook2, "120");
        app.click(R.id.tv_settlement_recharge);
        // Ten recharges of package 0 (10元 for 100 points), each waited on until it has answered.
        for (int i = 0; i < 10; i++) {
            RechargeTest.pay(app, 0);
        }
        app.click(R.id.iv_recharge_base_back);
        app.waitForScreen(BookSettlementActivity.class);
        app.click(R.id.tv_settlement_other_way);
        app.waitForScreen(RechargeWaySelectActivity.class);
        app.click(R.id.ll_recharge_way_select_weixin);
        app.waitForScreen(BookSettlementActivity.class);
        // After switching to WeChat, the book's 120 points are offered as 12.0元, which matches the
        // 10元 per 100 points rate of the packages.
        assertTrue(app.waitFor(() -> "微信支付快速付款（12.0元）".equals(text(app, R.id.tv_settlement_buy))));
        // Only the next WeChat payment reports paid, so the earlier recharges stay unpaid.
        WXAPIFactory.setNextPayPaid(true);
        app.click(R.id.tv_settlement_buy);
        app.waitForScreen(BuyBookResultActivity.class);
        assertEquals("内科学", text(app, R.id.tv_buy_result_book_title));
        // The balance stays 0 because the book was paid with money, not with points.
        assertTrue(app.waitFor(() -> "账户余额：0 阅点".equals(text(app, R.id.tv_buy_result_user_amount))));

        app.click(R.id.iv_recharge_base_back);
        app.waitForScreen(BookDetailActivity.class);
        app.click(R.id.ivBack);
        app.waitForScreen(MainActivity.class);
        app.click(R.id.btn_account);
        app.waitForScreen(UserAccountActivity.class);
        app.click(R.id.rl_user_account_record);
        RecordActivity records = app.waitForScreen(RecordActivity.class);
        ListView recharges = records.findViewById(R.id.lv_record_recharge);
        ListView buys = records.findViewById(R.id.lv_record_buy);
        // Both adapters must be set before either list is read.
        assertTrue(app.waitFor(() -> recharges.getAdapter() != null && buys.getAdapter() != null));
        // Eleven recharges exist (ten of 10元 and the 12.0元 one), but the first page holds 10,
        // newest first, so the paid 12.0元 entry leads and a 10元 checking one ends the page.
        List<String> page = rows(recharges);
        assertEquals(10, page.size());
        assertEquals("充值平台：android\n实付款：12.0元\n+120\nrecharge_result_succeed", page.get(0));
        assertEquals("充值平台：android\n实付款：10元\n+100\nrecharge_result_checking", page.get(9));
        assertEquals(List.of("内科学\n-120\nISBN:10002\n"), rows(buys));

        // The footer is the adapter's last item, and its first child is the load-more control.
        ViewGroup footer = (ViewGroup) recharges.getAdapter().getView(recharges.getAdapter().getCount() - 1, null, recharges);
        footer.getChildAt(0).performClick();
        // The second page adds only the one remaining recharge, making 11 rows.
        assertTrue(app.waitFor(() -> rows(recharges).size() == 11));
        assertEquals("充值平台：android\n实付款：10元\n+100\nrecharge_result_checking", rows(recharges).get(10));

        // Switches to the purchase list before its footer is tapped.
        app.click(R.id.btn_record_buy);
        footer = (ViewGroup) buys.getAdapter().getView(buys.getAdapter().getCount() - 1, null, buys);
        footer.getChildAt(0).performClick();
        // Loading more purchases must add nothing, and since there is no change to poll for, two
        // seconds are waited out before the single row is checked.
        long until = System.currentTimeMillis() + 2000;
        app.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(1, rows(buys).size());
    }
}
