// Stand-in for okhttp3.Call under a fourth renamed name (the same class as network.HttpResponse2); of() wraps a real Call.
package network;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import okhttp3.Call;

public interface HttpCall extends HttpResponse2 {

    static HttpCall of(final Call call) {
        if (call == null || call instanceof HttpCall) {
            return (HttpCall) call;
        }
        return (HttpCall) Proxy.newProxyInstance(HttpCall.class.getClassLoader(),
                new Class<?>[] {HttpCall.class}, (proxy, method, args) -> {
                    try {
                        return method.invoke(call, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
