package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;

/**
 * Share prompt: hands the text (the app's name when null) to the system's share chooser.
 */
public class ShareDialog extends BaseDialog {

    public ShareDialog(final Context context, String text) {
        super(context);
        final String content = text != null ? text : context.getString(R.string.app_name);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        String[] items = {"分享给好友", context.getString(R.string.cancel)};
        for (int i = 0; i < items.length; i++) {
            final boolean share = i == 0;
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextSize(16);
            item.setTextColor(Color.parseColor("#333333"));
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (share) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, content);
                        Intent chooser = Intent.createChooser(intent, context.getString(R.string.setting_share));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(chooser);
                    }
                }
            });
            layout.addView(item, (int) (260 * density), (int) (50 * density));
        }
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }
}
