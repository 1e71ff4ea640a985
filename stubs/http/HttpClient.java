// Stand-in for okhttputils' PostStringBuilder under a renamed name: getInstance() starts a POST,
// the built call's enqueue = execute.
package http;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;

public class HttpClient extends OkHttpRequestBuilder {
    public HttpClient() {
        super("POST");
    }

    public static HttpClient getInstance() {
        return new HttpClient();
    }

    @Override
    public HttpClient url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public HttpClient content(String content) {
        super.content(content);
        return this;
    }

    @Override
    public HttpClient mediaType(MediaType mediaType) {
        super.mediaType(mediaType);
        return this;
    }

    @Override
    public Call build() {
        return new Call(buildRequest());
    }

    public static class Call extends RequestCall {
        Call(Request request) {
            super(request);
        }

        /** A null callback still sends the request and drops the reply, as okhttputils does. */
        public <T> void enqueue(Callback<T> callback) {
            if (callback == null) {
                execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
            } else {
                execute(callback);
            }
        }
    }
}
