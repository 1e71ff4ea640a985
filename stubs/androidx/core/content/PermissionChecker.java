// Stand-in for androidx.core.content.PermissionChecker, which is served only as an AAR.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        // App-op denials never show up here, unlike the real checker, which reports them.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
