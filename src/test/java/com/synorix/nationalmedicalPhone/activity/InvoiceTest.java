/*
 * Drives the invoice flow end to end against the test server. A fresh account recharges 10 yuan,
 * the recharge record's invoice link opens the order list, the order is chosen and the form
 * filled, and the request is then tracked in the receipt list while BookServer turns its outcome
 * from failed to issued. A second test checks the form's field checks in order, that typed values
 * survive leaving and reopening the form, and that the seeded test account's request ends on the
 * fail screen. The static helpers read a list's first row and a TextView's text, and fake a
 * pull-to-refresh gesture.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BookServer;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    private final AppDriver app = new AppDriver();

    /**
     * Builds the first row through the adapter rather than reading a child, so it works whether or
     * not the list has been laid out. An empty adapter gives a bare View with no text, so
     * conditions on the first row can be checked before the list fills.
     */
    private static View row(View list) {
        ListView l = (ListView) list;
        return l.getAdapter().getCount() == 0 ? new View(l.getContext()) : l.getAdapter().getView(0, null, l);
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if the id is
     * missing from screen.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Pulls the list down, as a user refreshes it. */
    private static void pull(View v) {
        // The finger goes down at y=10 and moves to y=600, a 590-pixel drag over 200 ms; all three
        // events share downTime t, so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void anInvoiceIsRequestedTrackedReopenedMailedAndDetailed() {
        // A new account keeps the paid recharge and its invoice off the seeded users;
        // recharge(app, true) leaves one 10-yuan order to invoice.
        PayPointTest.logInNewAccount(app, "abc12345");
        PayPointTest.recharge(app, true);
        app.launch(new Intent(RuntimeEnvironment.getApplication(), RechargeRecordActivity.class));
        RechargeRecordActivity records = app.waitForScreen(RechargeRecordActivity.class);
        // The invoice link becomes visible only once the records have loaded, so the test waits
        // before clicking it.
        assertTrue(app.waitFor(() -> records.findViewById(R.id.invoice_text).getVisibility() == View.VISIBLE));
        app.click(R.id.invoice_text);

        InvoiceActivity orders = app.waitForScreen(InvoiceActivity.class);
        assertTrue(app.waitFor(() -> orders.findViewById(R.id.layout).getVisibility() == View.VISIBLE));
        // Clicking the first order selects it; the total then shows its 10.0, which the form's
        // money field repeats.
        row(orders.findViewById(R.id.recycler)).performClick();
        assertEquals("可开票金额:  ￥10.0", text(orders.getWindow().getDecorView(), R.id.total));
        app.click(R.id.btn_next);
        InvoiceInfoActivity form = app.waitForScreen(InvoiceInfoActivity.class);
        assertEquals("￥10.0", text(form.getWindow().getDecorView(), R.id.money));
        app.type(R.id.edit_phone, "13800001234");
        app.type(R.id.edit_email, "fp@mail.example");
        app.type(R.id.edit_company, "示例公司");
        app.type(R.id.edit_number, "91110000123456789X");
        app.click(R.id.bt_sure);
        // The confirm dialog repeats the company typed in; bt_ok sends the request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains("示例公司"));
        confirm.findViewById(R.id.bt_ok).performClick();
        InvoiceStateActivity state = app.waitForScreen(InvoiceStateActivity.class);
        assertEquals("开票成功", text(state.getWindow().getDecorView(), R.id.tv_title));
        // With its one order invoiced, the list reloads to a single row whose only text is the
        // invoice_empty string.
        String none = orders.getString(R.string.invoice_empty);
        assertTrue(app.waitFor(() -> AppDriver.texts(row(orders.findViewById(R.id.recycler))).equals(none + "\n")));

        app.click(R.id.btn_all);
        InvoiceRecordActivity receipts = app.waitForScreen(InvoiceRecordActivity.class);
        // invoiceList is read directly. Size 1 means the request just made is the only one, and
        // its info id is what BookServer is told to settle.
        assertTrue(app.waitFor(() -> receipts.invoiceList.size() == 1));
        String id = receipts.invoiceList.get(0).getInfoId();
        assertTrue(AppDriver.texts(row(receipts.recyclerView)).contains("开票中"));
        // issueReceipt(id, false) sets the server's result to failed; the row changes only after a
        // pull refresh reloads the list.
        assertTrue(BookServer.issueReceipt(id, false));
        pull(receipts.refreshLayout);
        assertTrue(app.waitFor(() -> AppDriver.texts(row(receipts.recyclerView)).contains("开票失败")));
        // Tapping the failed row's invoice_layout must end in the 开票成功 toast.
        row(receipts.recyclerView).findViewById(R.id.invoice_layout).performClick();
        assertTrue(app.waitFor(() -> "开票成功".equals(ShadowToast.getTextOfLatestToast())));
        // Once the server reports the receipt issued, another refresh shows the same row as 开票成功,
        // and the list still holds one entry, so the refreshes added no rows.
        assertTrue(BookServer.issueReceipt(id, true));
        pull(receipts.refreshLayout);
        assertTrue(app.waitFor(() -> AppDriver.texts(row(receipts.recyclerView)).contains("开票成功")));
        assertEquals(1, receipts.invoiceList.size());

        // The receipt screen's button reads 发送到邮箱 once the issued receipt has loaded, and codeText
        // must hold 12 characters.
        row(receipts.recyclerView).performClick();
        InvoiceRecordInfoActivity info = app.waitForScreen(InvoiceRecordInfoActivity.class);
        assertTrue(app.waitFor(() -> "发送到邮箱".equals(info.submitButton.getText().toString())));
        assertEquals("示例公司", info.companyText.getText().toString());
        assertEquals(12, info.codeText.getText().length());
        app.click(R.id.bt_sure);
        // receiptMails(id) counts the mails the server sent for this receipt; exactly one shows
        // that the single click sent one request.
        assertTrue(app.waitFor(() -> BookServer.receiptMails(id) == 1));
        // On the receipt screen, R.id.layout opens the order detail, whose one row names the
        // package, the amount and the pay method.
        app.click(R.id.layout);
        InvoiceDetailedActivity detail = app.waitForScreen(InvoiceDetailedActivity.class);
        ListView list = detail.findViewById(R.id.recycler);
        assertTrue(app.waitFor(() -> list.getAdapter().getCount() == 1));
        String order = AppDriver.texts(row(list));
        assertTrue(order, order.contains("10元充值套餐") && order.contains("￥10.0") && order.contains("支付宝"));
    }

    @Test
    public void theFormChecksItsFieldsKeepsThemAndARefusalEndsOnTheFailScreen() {
        // The seeded test account is used here; its request is expected to end on the fail screen
        // below.
        StartTest.logIn(app, "test", "123456");
        // The form is launched directly with a pay extra of 10.0, skipping the order list; the
        // same intent is reused further down.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), InvoiceInfoActivity.class).putExtra("pay", 10.0);
        app.launch(form);
        app.waitForScreen(InvoiceInfoActivity.class);
        // Each click reports the first bad field, in the order phone, email, company, taxpayer
        // number. A 5-digit phone fails first, then "not-mail", then the empty company and the
        // empty number.
        app.type(R.id.edit_phone, "12345");
        app.click(R.id.bt_sure);
        assertEquals("手机号码不能为空或手机号码格式不对", ShadowToast.getTextOfLatestToast());
        app.type(R.id.edit_phone, "13800001234");
        app.type(R.id.edit_email, "not-mail");
        app.click(R.id.bt_sure);
        assertEquals("邮箱不能为空或邮箱格式不对", ShadowToast.getTextOfLatestToast());
        app.type(R.id.edit_email, "fp@mail.example");
        app.click(R.id.bt_sure);
        assertEquals("单位名称不能为空", ShadowToast.getTextOfLatestToast());
        app.type(R.id.edit_company, "示例公司");
        app.click(R.id.bt_sure);
        assertEquals("纳税人识别号不能为空", ShadowToast.getTextOfLatestToast());
        app.click(R.id.ib_back);
        app.current();

        // The company and email typed into the first instance must come back in this new one, so
        // the form keeps them after it is left.
        app.launch(form);
        InvoiceInfoActivity again = app.waitForScreen(InvoiceInfoActivity.class);
        assertEquals("示例公司", again.companyEdit.getText().toString());
        assertEquals("fp@mail.example", again.emailEdit.getText().toString());
        app.type(R.id.edit_number, "91110000123456789X");
        app.click(R.id.bt_sure);
        // Confirming sends the request; for this account the state screen must show 开票失败 with the
        // invoice_state_fail_tips text.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        InvoiceStateActivity state = app.waitForScreen(InvoiceStateActivity.class);
        assertEquals("开票失败", text(state.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(state.getString(R.string.invoice_state_fail_tips), text(state.getWindow().getDecorView(), R.id.text2));
    }
}
