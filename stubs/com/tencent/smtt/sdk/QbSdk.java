// Stand-in for Tencent X5's QbSdk (com.tencent.smtt.sdk): no X5 core and no QQ browser are present.
package com.tencent.smtt.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.HashMap;

public class QbSdk {

    /** 0: no mini QQ browser installed. */
    public static int getMiniQBVersion(Context context) {
        return 0;
    }

    /** Shows the file in the TbsReaderView of the calling activity (2); -1 when there is none or no file. */
    public static int openFileReader(Context context, String filePath, HashMap<String, String> extraParams,
                                     ValueCallback<String> callback) {
        // extraParams is ignored, and only a TbsReaderView already in the activity's views can
        // show the file, while X5 opens the file in a reader of its own.
        TbsReaderView reader = context instanceof Activity
                ? findReader(((Activity) context).getWindow().getDecorView()) : null;
        if (reader == null || filePath == null || !new File(filePath).isFile()) {
            if (callback != null) {
                callback.onReceiveValue("can not open");
            }
            return -1;
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        reader.openFile(bundle);
        return 2;
    }

    private static TbsReaderView findReader(View view) {
        if (view instanceof TbsReaderView) {
            return (TbsReaderView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TbsReaderView found = findReader(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
