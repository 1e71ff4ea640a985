// Stand-in for okhttputils' StringCallback under a renamed name; its callers take the call as network.HttpCall.
package callback;

import network.HttpCall;

import okhttp3.Call;

public abstract class StringCallback extends com.zhy.http.okhttp.callback.StringCallback {
    @Override
    public void onError(Call call, Exception e, int id) {
        onError(HttpCall.of(call), e, id);
    }

    public abstract void onError(HttpCall call, Exception e, int id);
}
