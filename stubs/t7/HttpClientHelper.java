// Stand-in for okhttputils' OkHttpUtils under a readable renamed name (post = postString).
package t7;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

public class HttpClientHelper {
    public static OkHttpRequestBuilder post() {
        return OkHttpUtils.postString();
    }

    // getInstance = patch(): the same verb as c_2.j(), used for the same profile endpoints
    public static u7.RequestBuilder getInstance() {
        return new u7.RequestBuilder("PATCH");
    }
}
