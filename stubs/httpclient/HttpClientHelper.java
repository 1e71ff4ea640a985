// Stand-in for okhttputils' OkHttpUtils under a third renamed name (getBuilder = get,
// postJsonBuilder = postString, postFormBuilder = post).
package httpclient;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

public class HttpClientHelper {
    public static OkHttpRequestBuilder getBuilder() {
        return OkHttpUtils.get();
    }

    public static OkHttpRequestBuilder postJsonBuilder() {
        return OkHttpUtils.postString();
    }

    public static OkHttpRequestBuilder postFormBuilder() {
        return OkHttpUtils.post();
    }
}
