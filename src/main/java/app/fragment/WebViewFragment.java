/*
 * Hosts a portal page opened with the current user's token and carries native events into the page
 * through callWeb: scan results, soft-keyboard state and the back key. File inputs on the page go
 * through FileChooserClient, which stores the page's callback and shows a chooser. The camera or
 * gallery result comes back as a "photo" broadcast that answers that callback, so fileCallback is
 * the state shared between the WebView client, the dialog and the receiver. The receiver
 * registered in initView is unregistered in onDestroy. initData needs a signed-in user.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;

import com.synorix.nationalmedicalPhone.Manifest;
import com.synorix.nationalmedicalPhone.activity.BaseActivity;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import dialog.ChooserDialog;
import app.log.AppLog;
import app.common.DeviceHelper;
import app.common.FileUtils;

@SuppressLint("ValidFragment")
public class WebViewFragment extends BaseWebFragment {

    /**
     * Broadcast action for scan results. The receiver passes the payload to the page under the
     * event name found in the "from" extra.
     */
    public static String scanAction = "com.synorix.nationalmedicalPhone.scan_qrcode_receiver";
    public ActionReceiver receiver;
    /**
     * Pending answer for the page's file request. It is set in onShowFileChooser and set back to
     * null after a "photo" broadcast answers it; each answer delivers either one file Uri or null.
     */
    public ValueCallback<Uri[]> fileCallback;
    public ChooserDialog chooserDialog;

    public WebViewFragment(WebView webView) {
        super(webView);
    }

    public WebViewFragment() {}

    @Override
    public void callWeb(String event, String param) {
        super.callWeb(event, param);
    }

    /**
     * Registers the receiver and builds the chooser dialog before calling super.initView, so both
     * exist before the base class's view setup runs.
     */
    @Override
    public void initView(View view) {
        this.receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(scanAction);
        intentFilter.addAction("photo");
        // On API 33 and later a receiver needs an export flag. RECEIVER_NOT_EXPORTED delivers only
        // broadcasts sent from inside this app; below 33 the signature permission does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.activity.registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.activity.registerReceiver(this.receiver, intentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }

        this.chooserDialog = new ChooserDialog(this.activity, new ChooserDialog.ChooserListener() {
            @Override
            public void onChoose(int type) {
                // Type 0 opens the camera and type 1 the gallery; their results come back later as
                // a "photo" broadcast. Type 2 answers the page at once with null, so its file
                // request ends empty.
                switch (type) {
                    case 0:
                        DeviceHelper.openCamera(WebViewFragment.this.activity);
                        break;
                    case 1:
                        DeviceHelper.openGalleryPicker(WebViewFragment.this.activity);
                        break;
                    case 2:
                        if (getFileCallback(WebViewFragment.this) != null) {
                            getFileCallback(WebViewFragment.this).onReceiveValue(null);
                        }
                        break;
                }
            }
        }, true);
        super.initView(view);
    }

    public class FileChooserClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> fileCallback, FileChooserParams fileChooserParams) {
            if (fileCallback == null)
                return false;
            setFileCallback(WebViewFragment.this, fileCallback);
            getChooserDialog(WebViewFragment.this).show();
            return true;
        }
    }

    @Override
    public void initData() {
        // The current user must be non-null here, because its token is read to build the portal
        // address.
        super.initData();
        url = "https://portal.vendor.example/ui/phone/index.html?token=" + MyApplication.getCurrentUser().getToken();
        AppLog.e("operationFragment", url);
        // Installed before loading, so the page's file inputs reach FileChooserClient from the
        // first load.
        webView.setWebChromeClient(new FileChooserClient());
        setupWebView();
        webView.loadUrl(url);
        activity.showWaitDialog();
        // 检查软键盘
        final View decorView = getActivity().getWindow().getDecorView();
        // Runs on every layout pass, so the page can get the same flag many times. It compares the
        // root height with the bottom of the visible frame. Example: root 1920 and visible bottom
        // 1200 give 720, which is above 0, so "1" is sent. Any positive gap beyond the bottom
        // navigation bar counts as keyboard shown.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenHeight = decorView.getRootView().getHeight() - r.bottom;
                // Example: a gap of 720 with a stable bottom inset of 126 leaves 594, which is
                // still positive. The inset is subtracted only on API 23 and later, where root
                // insets exist, and only when they are available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && decorView.getRootWindowInsets() != null) {
                    screenHeight -= decorView.getRootWindowInsets().getStableInsetBottom();
                }
                if (screenHeight > 0) {
                    callWeb("MsgSoftKeyboardBounceUp", "1");
                } else {
                    callWeb("MsgSoftKeyboardBounceUp", "0");
                }
            }
        });
    }

    /**
     * After the base key handling, the back request goes to the page as MsgGoBack, so the page
     * script decides how to navigate back.
     */
    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        super.onKeyEvent(keyCode, event);
        AppLog.e("  onKey ===");
        webView.evaluateJavascript("javascript:Elf.AppCallWeb('MsgGoBack')", null);
    }

    /**
     * Saves "1" with the current url when the page pauses, and onWebResume saves "0". Both are
     * skipped while no activity is attached.
     */
    @Override
    public void onWebPause() {
        super.onWebPause();
        if (activity != null) {
            FileUtils.savePageState(activity, "", "1", url);
        }
    }

    @Override
    public void onWebResume() {
        super.onWebResume();
        if (activity != null) {
            FileUtils.savePageState(activity, "", "0", url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Destroys the WebView and unregisters the receiver from the same activity it was registered
     * on in initView. Both null checks cover a fragment whose view setup never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null)
            webView.destroy();
        if (receiver != null)
            activity.unregisterReceiver(receiver);
    }

    /**
     * Handles two actions. For scan results, the "book" extra is the payload and "from" is the
     * page event name; an empty payload is dropped. For "photo", the "book" extra is a file path:
     * an existing file is answered as one file Uri, and an empty path or missing file as null. The
     * callback is cleared after each answer, so a later broadcast cannot reuse it, and with no
     * pending callback a photo broadcast is ignored.
     */
    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String data = intent.getStringExtra("book");
            if (action.equals(scanAction)) {
                String from = intent.getStringExtra("from");
                if (!TextUtils.isEmpty(data)) {
                    callWeb(from, data);
                }
            } else if (action.equals("photo")) {
                if (TextUtils.isEmpty(data)) {
                    if (getFileCallback(WebViewFragment.this) != null) {
                        getFileCallback(WebViewFragment.this).onReceiveValue(null);
                        setFileCallback(WebViewFragment.this, null);
                    }
                } else {
                    if (getFileCallback(WebViewFragment.this) != null) {
                        File file = new File(data);
                        if (file.exists()) {
                            Uri[] uris = new Uri[1];
                            uris[0] = Uri.fromFile(file);
                            getFileCallback(WebViewFragment.this).onReceiveValue(uris);
                            setFileCallback(WebViewFragment.this, null);
                        } else {
                            getFileCallback(WebViewFragment.this).onReceiveValue(null);
                            setFileCallback(WebViewFragment.this, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Static accessors let the inner classes read and set the outer fields. setFileCallback
     * returns the value it just stored.
     */
    private static ValueCallback getFileCallback(WebViewFragment context) {
        return context.fileCallback;
    }

    private static ValueCallback setFileCallback(WebViewFragment context, ValueCallback fileCallback) {
        context.fileCallback = fileCallback;
        return context.fileCallback;
    }

    private static ChooserDialog getChooserDialog(WebViewFragment context) {
        return context.chooserDialog;
    }

}
