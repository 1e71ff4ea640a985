// Stand-in for okhttputils' StringCallback under a readable renamed name. Its callers override
// onError with the call typed as okhttp3.Call or as ca.HttpResponse2; both are reached.
package v7;

import ca.HttpResponse2;

import okhttp3.Call;

public abstract class StringCallback extends com.zhy.http.okhttp.callback.StringCallback {
    @Override
    public void onError(Call call, Exception e, int id) {
        onError(HttpResponse2.of(call), e, id);
    }

    public void onError(HttpResponse2 call, Exception e, int id) {
    }
}
