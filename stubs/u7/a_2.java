// Stand-in for okhttputils' request builder under its renamed name: h = url, e = headers,
// c = addHeader, i = content, j = mediaType, b = params, d = build; the call's e = execute.
package u7;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import ca.a0_2;
import ca.v_2;
import okhttp3.Request;
import v7.f_2;

public class a_2 extends OkHttpRequestBuilder {
    public a_2(String method) {
        super(method);
    }

    public a_2 h(String url) {
        url(url);
        return this;
    }

    public a_2 e(Map<String, String> headers) {
        headers(headers);
        return this;
    }

    public a_2 c(String key, String value) {
        addHeader(key, value);
        return this;
    }

    public a_2 i(String content) {
        content(content);
        return this;
    }

    public a_2 j(v_2 mediaType) {
        mediaType(mediaType == null ? null : mediaType.mediaType());
        return this;
    }

    public a_2 j(a0_2 body) {
        requestBody(body);
        return this;
    }

    public a_2 b(Map<String, String> params) {
        params(params);
        return this;
    }

    public Call d() {
        return new Call(buildRequest());
    }

    public static class Call extends RequestCall {
        Call(Request request) {
            super(request);
        }

        public void e(f_2 callback) {
            execute(callback);
        }
    }
}
