/*
 * Builds a centred, title-less invoice summary dialog, 80% of the screen wide, filled once in the
 * constructor from an InvoiceInfo. Amount, phone, email, company and number are always shown. The
 * address, unit phone, bank name and bank number rows are hidden when their value is null or
 * empty. Cancel just dismisses, while OK calls the listener given to setListener and then
 * dismisses. The context must be an Activity, since its window manager supplies the screen width.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.InvoiceInfo;

public class InvoiceDialog extends Dialog {
    public OnConfirmListener listener;//确定按钮监听事件

    public InvoiceDialog(Context context, InvoiceInfo info) {
        super(context, R.style.UpdateDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        //消除边距
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);//居中
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // Uses the raw display width, so on a 1080-pixel-wide screen the dialog is 864 pixels
        // wide.
        p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);//设置生效

        //加载布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invoice, null);
        ((TextView)view.findViewById(R.id.text01)).setText("￥"+info.getInfoMoney());
        ((TextView)view.findViewById(R.id.text03)).setText(info.getInfoPhone());
        ((TextView)view.findViewById(R.id.text04)).setText(info.getInfoEmail());
        ((TextView)view.findViewById(R.id.text05)).setText(info.getInfoCompany());
        ((TextView)view.findViewById(R.id.text06)).setText(info.getInfoNumber());

        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout1);
        // TextUtils.isEmpty treats null and "" alike, so a missing value hides the whole row,
        // label included, rather than leaving a blank value.
        if (TextUtils.isEmpty(info.getUnitAddress())){
            layout1.setVisibility(View.GONE);
        }else {
            ((TextView)view.findViewById(R.id.text07)).setText(info.getUnitAddress());
        }
        LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.layout2);
        if (TextUtils.isEmpty(info.getUnitTel())){
            layout2.setVisibility(View.GONE);
        }else {
            ((TextView)view.findViewById(R.id.text08)).setText(info.getUnitTel());
        }
        LinearLayout layout3 = (LinearLayout) view.findViewById(R.id.layout3);
        if (TextUtils.isEmpty(info.getBankName())){
            layout3.setVisibility(View.GONE);
        }else {
            ((TextView)view.findViewById(R.id.text09)).setText(info.getBankName());
        }
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        if (TextUtils.isEmpty(info.getBankNum())){
            layout.setVisibility(View.GONE);
        }else {
            ((TextView)view.findViewById(R.id.text)).setText(info.getBankNum());
        }
        ((Button) view.findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((Button) view.findViewById(R.id.bt_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only acts when a listener has been set; without one the tap neither calls
                // back nor closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
                    dismiss();
                }
            }
        });
        setContentView(view);
    }

    public interface OnConfirmListener {
        void onConfirm();//确定按钮回调方法
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Theme-only constructor: it inflates no layout and sets no listeners, so the dialog has no
     * content unless the caller supplies it.
     */
    public InvoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
