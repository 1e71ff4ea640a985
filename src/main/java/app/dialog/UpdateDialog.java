/*
 * Shows a full-width, centred update prompt with the release notes from an Update and an install
 * button that opens the update's path in whatever app handles that URI. When the action is
 * "force", back press, outside taps and the cancel button are all removed. In that case tapping
 * install keeps the dialog up, relabels the button and stops further taps; otherwise install
 * dismisses first. Install and cancel taps are both logged through FileUtils.logEvent. A private
 * helper starts UpdateService, first checking the unknown-sources install permission on Android
 * 8.0 and later.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.R;
import com.synorix.nationalmedicalPhone.bean.Update;
import com.synorix.nationalmedicalPhone.service.UpdateService;

import app.common.FileUtils;

/**
 * APP更新提示框
 */
public class UpdateDialog extends Dialog {
    public UpdateDialog(Context context, Update update) {
        super(context, R.style.UpdateDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        //消除边距
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);//居中
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕宽度
        dialogWindow.setAttributes(p);//设置生效

        //加载布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        TextView hintView = view.findViewById(R.id.tvHint);
        TextView installView = view.findViewById(R.id.tvInstall);
        TextView cancelView = view.findViewById(R.id.tvCancel);
        // Notes are optional; when present the text view scrolls inside its own bounds and keeps
        // its scrollbar visible.
        if (update.getIntroduce() != null) {
            hintView.setText(update.getIntroduce());
            hintView.setMovementMethod(new ScrollingMovementMethod());
            hintView.setScrollbarFadingEnabled(false);
        }
        // Calling equals on the literal means a null action counts as non-forced instead of
        // throwing.
        if ("force".equals(update.getAction())) {//强制更新
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            //隐藏取消按钮
            cancelView.setVisibility(View.GONE);
        }
        installView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.logEvent(context, "019", "", "");
                // A forced update keeps the dialog open, its button relabelled and disabled; the
                // other dismisses it.
                if ("force".equals(update.getAction())) {
                    installView.setText("正在更新 ");
                    installView.setClickable(false);
                } else {
                    //非强制更新
                    dismiss();
                }
                //打开更新地址
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update.getPath()));
                // The path is parsed as a URI and handed to ACTION_VIEW, so it must be something
                // an installed app can open.
                context.startActivity(intent);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarding on isShowing avoids logging the cancel event for a dialog that is
                // already closed.
                if (isShowing()) {
                    dismiss();
                    FileUtils.logEvent(context, "020", "", "");
                }
            }
        });
        setContentView(view);
    }

    //启动下载服务，Android 8.0及以上需先有安装未知来源应用的权限
    private void startDownload(Context context, String apkUrl, String version) {
        // canRequestPackageInstalls exists only from API 26; below that no permission check is
        // made and the service starts directly.
        if (Build.VERSION.SDK_INT >= 26) {
            // 是否有安装位置来源的权限
            boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                // 有权限，启动下载服务
                Intent intent = new Intent(context, UpdateService.class);
                intent.putExtra("apkURL", apkUrl);
                intent.putExtra("apkPath", version);
                // Every start gets a fresh millisecond timestamp under the version key.
                intent.putExtra("version", "" + System.currentTimeMillis());
                context.startService(intent);
            } else {
                // 没有权限，跳转到设置界面引导用户授权
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("apkURL", apkUrl);
            intent.putExtra("apkPath", version);
            intent.putExtra("version", "" + System.currentTimeMillis());
            context.startService(intent);
        }
    }

    /**
     * Theme-only constructor with no layout or buttons.
     */
    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
