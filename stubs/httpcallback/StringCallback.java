// Stand-in for okhttputils' StringCallback under another renamed name (the same class as v7.StringCallback);
// its callers take the call as network.HttpResponse2.
package httpcallback;

import network.HttpResponse2;

public abstract class StringCallback extends v7.StringCallback {
    @Override
    public void onError(ca.HttpResponse2 call, Exception e, int id) {
        onError(HttpResponse2.of(call), e, id);
    }

    public abstract void onError(HttpResponse2 response, Exception e, int id);
}
