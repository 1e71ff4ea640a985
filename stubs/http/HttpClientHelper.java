// Stand-in for okhttputils' OkHttpUtils under another renamed name.
package http;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

public class HttpClientHelper {
    public static OkHttpRequestBuilder get() {
        return OkHttpUtils.get();
    }
}
