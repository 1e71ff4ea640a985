/*
 * Shows a centred, title-less consent dialog, 80% of the screen wide, whose text links to a
 * privacy agreement, and reports the user's choice through PrivacyListener. Each of the two
 * buttons calls its matching listener method and then dismisses. Back press and outside taps are
 * disabled, so once a listener is set the dialog closes only through a button.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;

import app.common.TextUtil;

public class PrivacyDialog extends Dialog {
    public PrivacyListener listener;//确定按钮监听事件

    public PrivacyDialog(Context context) {
        super(context, R.style.UpdateDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        //消除边距
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);//居中
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);//设置生效

        //加载布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privace, null);

        TextView text = view.findViewById(R.id.text);
        text.setLinksClickable(true);
        // The movement method makes the anchor in the HTML text respond to taps; without it the
        // link would render but not open.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // The HTML is parsed first, so the anchor reaches TextUtil.formatLinks as a span rather
        // than as raw markup.
        text.setText(TextUtil.formatLinks(Html.fromHtml("我们非常重视您的个人信息和隐私保护,为了更好的保障您的个人权益,在您使用产品前,请您务必认真阅读<a href=\"https://app.example/upload/agreehtml/agreement.html\">《隐私协议》</a>内的全部内容,我们会严格按照内容使用要求保护您的个人信息,感谢您的信任。")));
        ((Button) view.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, neither button closes the dialog.
                if (listener != null) {
                    listener.onAgree();
                    dismiss();
                }
            }
        });
        ((Button) view.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisagree();
                    dismiss();
                }
            }
        });
        // Both cancel flags are cleared so that neither back press nor an outside tap can close
        // the dialog before an agree or disagree choice.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    public interface PrivacyListener {
        void onAgree();//确定按钮回调方法

        void onDisagree();
    }

    public void setListener(PrivacyListener listener) {
        this.listener = listener;
    }

    public PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
