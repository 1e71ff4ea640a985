/*
 * Connects page script to native code. webCallApp receives a JSON call on the bridge thread and
 * posts it to the main looper, where dispatch picks the command and either acts directly or hands
 * handler and the call's sn to BookShelfHandler or BookServiceApi. Those send a bean.Result back
 * to handler, whose handleMessage turns it into a response string and passes it to reply with the
 * same sn, so the page can match each answer to its call. Commands that only broadcast, toast or
 * finish send no reply.
 */
package bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.synorix.nationalmedicalPhone.activity.BaseActivity;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.BookServiceApi;
import app.common.BookShelfHandler;
import app.common.PreferenceHelper;
import app.log.AppLog;

/**
 * 网页与 app 的桥，页面中名为 Elf：页面调用 Elf.webCallApp('{"Command":"..","Args":{..},"sn":".."}')，
 * 结果以 Elf.AppCallWeb(命令, url 编码的 JSON, sn) 回给页面
 */
public class JsBridge {

    /**
     * The screen hosting the page: the Context for helpers, toasts and broadcasts, the target of
     * finish, and the receiver of reply.
     */
    public final Activity activity;

    /** BookShelfHandler 与 BookServiceApi 把结果（bean.Result）发到这里 */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages whose obj is not a Result are ignored.
            if (msg.obj instanceof Result) {
                Result result = (Result) msg.obj;
                reply(result.getSn(), result.getCommand(), responseOf(result));
            }
        }
    };

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so the work is posted to
     * handler and runs on the main thread, where toasts and finish are allowed.
     */
    @JavascriptInterface
    public void webCallApp(final String json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    dispatch(new JSONObject(json));
                } catch (JSONException | UnsupportedEncodingException | RuntimeException e) {
                    AppLog.e("webCallApp " + json + ": " + e);
                }
            }
        });
    }

    /** 把结果交给页面；默认由所在的 BaseActivity 调用页面脚本 */
    protected void reply(String sn, String command, String response) {
        // In any other Activity the response is dropped.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).appCallWeb(sn, command, response);
        }
    }

    private void dispatch(JSONObject call) throws JSONException, UnsupportedEncodingException {
        // optString gives "" for a missing key, so command is never null, and an absent Command
        // falls to the default branch.
        String command = call.optString("Command");
        String sn = call.optString("sn");
        JSONObject args = call.optJSONObject("Args");
        // Without Args an empty object stands in, so every args.opt call below falls back to its
        // default and isbn becomes "".
        if (args == null) {
            args = new JSONObject();
        }
        String isbn = args.optString("isbn");
        User user = MyApplication.getUser();
        switch (command) {
            case "GetAPPVersion":
                BookShelfHandler.getAppVersion(activity, handler, sn);
                break;
            case "GetBookState":
                BookShelfHandler.getBookState(isbn, handler, sn);
                break;
            case "GetDownloadLocations":
                BookShelfHandler.getDownloadLocations(activity, handler, sn);
                break;
            case "SetDownloadLocation":
                // Stores the chosen id, or 1 when it is absent, and answers success at once.
                PreferenceHelper.getInstance(activity).put("book_storage_position", args.optInt("id", 1));
                BookShelfHandler.sendJsonResult(true, true, command, "", null, handler, sn);
                break;
            case "GetNetworkState":
                BookShelfHandler.getNetworkState(activity, handler, sn);
                break;
            case "CmdDeleteFromBookShelf":
                BookShelfHandler.deleteBook(isbn, activity, handler, sn);
                break;
            // args.opt returns the object or string as given, and String.valueOf turns either into
            // text; an absent book becomes "null", and nonWifi defaults to "0".
            case "CmdDownloadBook":
                // 书籍 JSON 可以是对象或字符串
                broadcast("com.synorix.nationalmedicalPhone.startDownloadReceiver",
                        String.valueOf(args.opt("book")), args.optString("from", null), args.optString("nonWifi", "0"));
                break;
            case "CmdStopDownload":
                // Stop and cancel send the isbn in the book extra; cancel leaves from and nonWifi
                // null.
                broadcast("com.synorix.nationalmedicalPhone.stopDownloadReceiver", isbn, args.optString("from", null), null);
                break;
            case "CmdCancelDownload":
                broadcast("com.synorix.nationalmedicalPhone.cancelDownloadReceiver", isbn, null, null);
                break;
            case "GetBookShelfList":
                // The guest flag is true only when getGuest() is exactly "true".
                BookServiceApi.loadBookshelf(user, "true".equals(user.getGuest()), handler, sn, activity);
                break;
            case "GetIsPurchasedBook":
                BookServiceApi.getIsPurchasedBook(user, isbn, handler, sn);
                break;
            case "GetPurchasedBookList":
                // Paging defaults to page "1" and size "20", passed on as strings.
                BookServiceApi.getPurchasedBookList(user, args.optString("page", "1"), args.optString("size", "20"), handler, sn);
                break;
            case "GetBookCatelog":
                BookServiceApi.getBookCatalog(user.getToken(), isbn, handler, sn);
                break;
            case "GetBookChapter":
                BookServiceApi.getBookChapter(user.getToken(), args.optString("sectionId"), handler, sn);
                break;
            case "GetBookParagraph":
                BookServiceApi.getBookParagraph(user.getToken(), isbn, args.optString("pId"), handler, sn);
                break;
            case "CmdToast":
                Toast.makeText(activity, args.optString("msg"), Toast.LENGTH_SHORT).show();
                break;
            case "CmdGoBack":
            case "quit":
                activity.finish();
                break;
            default:
                // An unknown command still gets an answer: a failure result carrying the command
                // name.
                BookShelfHandler.sendJsonResult(false, false, command, "unknown command", null, handler, sn);
                break;
        }
    }

    private void broadcast(String action, String book, String from, String nonWifi) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("book", book);
        intent.putExtra("from", from);
        intent.putExtra("nonWifi", nonWifi);
        activity.sendBroadcast(intent);
    }

    /** 结果的 response；只带 data 的结果（BookShelfHandler.sendResult）把 data 转成 url 编码的 JSON */
    private static String responseOf(Result result) {
        // A non-empty response wins. When the response is empty and there is no data, that empty
        // or null response is returned as it is.
        if (!TextUtils.isEmpty(result.getResponse()) || result.getData() == null) {
            return result.getResponse();
        }
        try {
            // Example: data serialized as {"a":1} becomes %7B%22a%22%3A1%7D.
            return URLEncoder.encode(new Gson().toJson(result.getData()), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this fallback to "" only satisfies the
            // checked exception.
            return "";
        }
    }
}
