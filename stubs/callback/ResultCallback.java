// Stand-in for the renamed okhttputils callback that hands a services reply to a Handler as a bean.Result
// (command, sn = tag, success, URL-encoded response), like BookShelfHandler.sendCommandResult.
package callback;

import android.os.Handler;
import android.os.Message;

import com.synorix.nationalmedicalPhone.bean.Result;
import com.zhy.http.okhttp.callback.StringCallback;

import app.common.BookShelfHandler;
import okhttp3.Call;

public class ResultCallback extends StringCallback {
    private final Handler handler;
    private final String tag;
    private final String command;
    private String errorMessage = "";

    public ResultCallback(Handler handler, String tag, String command) {
        this.handler = handler;
        this.tag = tag;
        this.command = command;
    }

    /** Rewrites the result before it is sent; the default sends it as it is. */
    public Result handleResult(Result result) {
        return result;
    }

    /** The response sent, unsuccessful, when the request fails; the default is an error envelope. */
    public String getFallbackResponse() {
        return BookShelfHandler.buildResponse(false, false, errorMessage, null);
    }

    @Override
    public void onResponse(String response, int id) {
        send(handleResult(newResult(true, response)));
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        errorMessage = e.getMessage() == null ? "" : e.getMessage();
        send(newResult(false, getFallbackResponse()));
    }

    private Result newResult(boolean success, String response) {
        Result result = new Result();
        result.setCommand(command);
        result.setSn(tag);
        result.setSuccess(success);
        result.setResponse(response);
        return result;
    }

    private void send(Result result) {
        if (handler != null && result != null) {
            Message msg = Message.obtain();
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
