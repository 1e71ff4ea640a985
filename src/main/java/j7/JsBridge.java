package j7;

import android.app.Activity;

/**
 * 网页桥 bridge.JsBridge 的另一个名字
 */
public class JsBridge extends bridge.JsBridge {

    public JsBridge(Activity activity) {
        super(activity);
    }
}
