// Stand-in for okhttputils' OkHttpUtils under a readable renamed name (post = postString, queryRequest = get, formRequest = post).
package t7;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

public class HttpClientHelper {
    public static OkHttpRequestBuilder post() {
        return OkHttpUtils.postString();
    }

    public static u7.QueryRequestBuilder queryRequest() {
        return new u7.QueryRequestBuilder();
    }

    public static u7.FormRequestBuilder formRequest() {
        return new u7.FormRequestBuilder();
    }

    // getInstance = patch(): the same verb as c_2.j(), used for the same profile endpoints
    public static u7.RequestBuilder getInstance() {
        return new u7.RequestBuilder("PATCH");
    }
}
