package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.synorix.nationalmedicalPhone.R;

/**
 * Untitled, floating dialog; subclasses set their content view.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }
}
