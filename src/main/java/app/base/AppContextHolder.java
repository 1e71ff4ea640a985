package app.base;

import android.content.Context;

import com.synorix.nationalmedicalPhone.application.MyApplication;

/**
 * Holds the application Context; it is the one AppContext.onCreate stores in MyApplication.mContext.
 */
public class AppContextHolder {
    public static Context context = MyApplication.mContext;
}
