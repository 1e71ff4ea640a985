/*
 * Offers four playback speeds, 0.5, 1.0, 1.5 and 2.0, in a dialog pinned to the right edge at full
 * screen height and 35% of the screen width. Unlike the other dialogs it builds its view in
 * onCreate, so the layout and window size are applied when the dialog is first created rather than
 * at construction. The speed passed in is highlighted in orange, and tapping an option reports
 * that speed to the listener and dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;

public class SpeedDialog extends Dialog {
    public Context context;
    /**
     * Speed given at construction, used only to pick which option is highlighted.
     */
    public float speed;
    public SpeedListener listener;

    public SpeedDialog(Context context, float speed) {
        super(context, R.style.SetVideoDialog);
        this.context = context;
        this.speed = speed;
    }

    public interface SpeedListener {
        void onSpeedSelected(float speed);
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_speed, null);
        setContentView(view);
        TextView tvZeroPointFive = view.findViewById(R.id.tv_zero_point_five);
        TextView tvOnePointZero = view.findViewById(R.id.tv_one_point_zero);
        TextView tvOnePointFive = view.findViewById(R.id.tv_one_point_five);
        TextView tvTwoPointZero = view.findViewById(R.id.tv_two_point_zero);
        float currentSpeed = speed;
        // Exact float comparison: only the values 0.5, 1.0, 1.5 and 2.0 match, so a value such as
        // 1.25 highlights no option.
        if (currentSpeed == 0.5f) {
            tvZeroPointFive.setTextColor(context.getResources().getColor(R.color.orange));
        } else if (currentSpeed == 1.0f) {
            tvOnePointZero.setTextColor(context.getResources().getColor(R.color.orange));
        } else if (currentSpeed == 1.5f) {
            tvOnePointFive.setTextColor(context.getResources().getColor(R.color.orange));
        } else if (currentSpeed == 2.0f) {
            tvTwoPointZero.setTextColor(context.getResources().getColor(R.color.orange));
        }
        tvZeroPointFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored and the dialog stays open.
                if (listener != null) {
                    listener.onSpeedSelected(0.5f);
                    dismiss();
                }
            }
        });
        tvOnePointZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSpeedSelected(1.0f);
                    dismiss();
                }
            }
        });
        tvOnePointFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSpeedSelected(1.5f);
                    dismiss();
                }
            }
        });
        tvTwoPointZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSpeedSelected(2.0f);
                    dismiss();
                }
            }
        });
        //获取对话框所在的窗体
        Window dialogWindow = getWindow();
        // The window is sized after the content is set; the final setGravity(RIGHT) moves it from
        // the default centre to the right edge.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获取屏幕的宽和高
        DisplayMetrics dm = (DisplayMetrics) context.getResources().getDisplayMetrics();
        // On a 1080 by 1920 screen this gives a window 378 pixels wide and 1920 pixels high.
        lp.width = (int) (dm.widthPixels * 0.35); //宽度为屏幕宽度的0.35
        lp.height = (int) (dm.heightPixels * 1.0);
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        // 把 dialog 内容放到右边, 不写的话默认放到中间
        dialogWindow.setGravity(Gravity.RIGHT);
    }
}
