// Stand-in for okhttputils' GetBuilder under a renamed name: the params go in the query.
package u7;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

public class QueryRequestBuilder extends OkHttpRequestBuilder {
    public QueryRequestBuilder() {
        super("GET");
    }
}
