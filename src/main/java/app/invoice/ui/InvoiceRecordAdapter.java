/*
 * Binds each InvoiceInfo to an invoice_record_item row showing the company, the time to the minute
 * and the amount, then sets the status text, its colour, the icon and the button label from the
 * invoice state. A click on the row's invoice_layout hands the item to the ClickListener. The
 * listener is read at click time, so one set after binding still receives clicks.
 */
package app.invoice.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.InvoiceInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.common.DateHelper;

public class InvoiceRecordAdapter extends BaseQuickAdapter<InvoiceInfo, BaseViewHolder> {

    public interface ClickListener {
        void onInvoiceClick(InvoiceInfo invoiceInfo);
    }

    public ClickListener clickListener;

    public InvoiceRecordAdapter(List<InvoiceInfo> data) {
        super(R.layout.invoice_record_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final InvoiceInfo item) {
        helper.setText(tv.danmaku.ijk.media.exo2.R.id.title, item.getInfoCompany());
        helper.setText(tv.danmaku.ijk.media.exo2.R.id.time, DateHelper.formatMillisMinute(item.getInfoTime()));
        helper.setText(R.id.pay, "￥" + item.getInfoMoney());

        // Only "SUCCESS" and "FAIL" are matched exactly; any other state shows the grey
        // in-progress styling. A null state throws NullPointerException at this call.
        if (item.getState().equals("SUCCESS")) {
            helper.setText(R.id.value, "开票成功");
            // Each branch sets all four views, so a recycled row never keeps the previous item's
            // status styling.
            helper.setTextColor(R.id.value, Color.parseColor("#00CC00"));
            helper.setImageResource(R.id.image, R.mipmap.email_icon);
            helper.setText(R.id.text_btn, "发送邮箱");
        } else if (item.getState().equals("FAIL")) {
            helper.setText(R.id.value, "开票失败");
            helper.setTextColor(R.id.value, Color.parseColor("#ff3939"));
            helper.setImageResource(R.id.image, R.mipmap.send_again);
            helper.setText(R.id.text_btn, "申请重开");
        } else {
            helper.setText(R.id.value, "开票中");
            helper.setTextColor(R.id.value, Color.parseColor("#aaaaaa"));
            helper.setImageResource(R.id.image, R.mipmap.wait);
            helper.setText(R.id.text_btn, "正在出票");
        }

        ((LinearLayout) helper.getView(R.id.invoice_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onInvoiceClick(item);
                }
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
