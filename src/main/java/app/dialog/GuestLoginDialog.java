package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.synorix.nationalmedicalPhone.R;

/**
 * Dialog of the guest choices on the login screen. The caller sets its content view.
 */
public class GuestLoginDialog extends Dialog {
    public GuestLoginDialog(Context context) {
        super(context, R.style.UpdateDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }
}
