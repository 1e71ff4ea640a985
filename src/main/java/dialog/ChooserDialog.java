/*
 * Builds the whole dialog in code: a white vertical list with one 50 dp centred text row for each
 * entry of ITEMS, in a window pinned to the bottom edge at full width. Tapping a row dismisses the
 * dialog first and then reports the row's index. A cancel reports 2 through the cancel listener.
 * dismiss() does not fire that listener, so a row tap is reported once.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet for picking a photo source: 0 camera, 1 album, 2 cancel (also given when the dialog is
 * cancelled by back or an outside tap).
 */
public class ChooserDialog extends Dialog {
    /**
     * The index in this array is the value handed to onChoose, so reordering it changes what
     * callers receive.
     */
    private static final String[] ITEMS = {"拍照", "从相册选择", "取消"};

    public interface ChooserListener {
        void onChoose(int position);
    }

    public ChooserDialog(Context context, final ChooserListener listener, boolean cancelable) {
        super(context);
        // Has to come before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelable false, back and outside taps do nothing, so only a row tap closes the
        // dialog and the cancel listener never runs.
        setCancelable(cancelable);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < ITEMS.length; i++) {
            // Copied into a final local so that each row's click listener keeps its own index.
            final int position = i;
            TextView item = new TextView(context);
            item.setText(ITEMS[i]);
            item.setTextSize(16);
            item.setTextColor(Color.parseColor("#333333"));
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onChoose(position);
                    }
                }
            });
            // 50 dp converted to pixels with the screen density: at density 2 each row is 100 px
            // high.
            layout.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
        }
        setContentView(layout);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onChoose(2);
                }
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Set after setContentView, so the content fills the screen width at the bottom rather
            // than taking the default dialog width.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
