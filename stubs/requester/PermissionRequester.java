// Stand-in for androidx.core's ActivityCompat under a renamed name; hands on to t.ActivityCompat.
package requester;

import android.app.Activity;

public class PermissionRequester {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        t.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
