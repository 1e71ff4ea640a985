// Stand-in for androidx.core's PermissionChecker under a renamed name; hands on to v.PermissionChecker.
package checker;

import android.content.Context;

public class PermissionCheck {
    public static int checkPermission(Context context, String permission) {
        return v.PermissionChecker.checkSelfPermission(context, permission);
    }
}
