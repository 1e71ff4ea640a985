/*
 * Binds each Invoice to an invoice_item row: the title, the time formatted to the minute, the
 * amount with a yuan sign, a Chinese label for the payment type, and a checkbox shown only in
 * "normal" mode. When the user taps the checkbox, the new state is stored on the Invoice itself.
 * It is then passed, with the row's adapter position, to the CheckListener if one is set.
 */
package app.invoice.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.Invoice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.common.DateHelper;

public class InvoiceAdapter extends BaseQuickAdapter<Invoice, BaseViewHolder> {

    public interface CheckListener {
        void onItemChecked(Invoice invoice, int position);
    }

    /**
     * "normal" shows the checkbox and any other value hides it; convert calls equals on this, so
     * it must not be null.
     */
    public String mode = "normal";
    public CheckListener checkListener;

    public InvoiceAdapter(List<Invoice> data, String mode) {
        super(R.layout.invoice_item, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Invoice item) {
        helper.setText(tv.danmaku.ijk.media.exo2.R.id.title, item.getTitle());
        helper.setText(tv.danmaku.ijk.media.exo2.R.id.time, DateHelper.formatMillisMinute(item.getTime()));
        helper.setText(R.id.pay, "￥" + item.getMoney());

        // A payment type outside these five leaves the value text as it was, which on a recycled
        // row is the previous item's label. A null type makes this switch throw
        // NullPointerException.
        switch (item.getPayType()) {
            case "ALI_PAY":
                helper.setText(R.id.value, "支付宝");
                break;
            case "WECHAT_PAY":
                helper.setText(R.id.value, "微信");
                break;
            case "APPLE_PAY":
                helper.setText(R.id.value, "苹果支付");
                break;
            case "COIN_PAY":
                helper.setText(R.id.value, "阅币");
                break;
            case "POINT_PAY":
                helper.setText(R.id.value, "阅点支付");
                break;
        }
        CheckBox checkBox = (CheckBox) helper.getView(R.id.checkbox);
        if (mode.equals("normal")) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The listener is attached before setChecked below, so the isPressed check can tell that
        // programmatic call, and the rebinding of recycled rows, apart from real taps. Only taps
        // update the item and notify the CheckListener.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    item.setChecked(isChecked);
                    if (checkListener != null) {
                        // The position is read when the tap happens, not when the row was bound,
                        // so it follows later inserts and removals in the list.
                        checkListener.onItemChecked(item, helper.getAdapterPosition());
                    }
                }

            }
        });
        checkBox.setChecked(item.isChecked());
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }
}
