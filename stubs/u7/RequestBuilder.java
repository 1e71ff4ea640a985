// Stand-in for okhttputils' OtherRequestBuilder under a readable renamed name: body = requestBody.
package u7;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import java.util.Map;

import okhttp3.RequestBody;

public class RequestBuilder extends OkHttpRequestBuilder {
    public RequestBuilder(String method) {
        super(method);
    }

    @Override
    public RequestBuilder headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    public RequestBuilder body(RequestBody body) {
        requestBody(body);
        return this;
    }
}
