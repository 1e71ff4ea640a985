// Stand-in for okhttputils' PostFormBuilder under a renamed name: the params go as a form body.
package u7;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

public class FormRequestBuilder extends OkHttpRequestBuilder {
    public FormRequestBuilder() {
        super("POST");
    }
}
