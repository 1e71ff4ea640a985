// Stand-in for okhttputils' RequestCall: runs the request on okhttp3 and calls back on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * A reply that is not 2xx fails with an IOException whose message is the reply body (the
     * callers read a JSON {detail} from it), or the status code when the body is empty.
     */
    public <T> void execute(final Callback<T> callback) {
        if (callback == null) {
            execute(Callback.CALLBACK_DEFAULT);
            return;
        }
        final Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(callback, c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        fail(callback, c, new IOException("Canceled!"));
                    } else if (!response.isSuccessful()) {
                        String body = response.body() != null ? response.body().string() : "";
                        fail(callback, c, new IOException(body.isEmpty()
                                ? "request failed, response's code is : " + response.code() : body));
                    } else {
                        // The id handed to the callback is always 0, while okhttputils passes the
                        // id set on the request's builder.
                        final T result = callback.parseNetworkResponse(response, 0);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, 0);
                            }
                        });
                    }
                } catch (Exception e) {
                    fail(callback, c, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final Callback<?> callback, final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
