// Stand-in for okhttputils' Callback<T> under a renamed name.
package httpcallback;

public abstract class RequestCallback<T> extends com.zhy.http.okhttp.callback.Callback<T> {
}
