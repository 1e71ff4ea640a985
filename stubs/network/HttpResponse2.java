// Stand-in for okhttp3.Call under a third renamed name (the same class as ca.HttpResponse2); of() wraps a real Call.
package network;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import okhttp3.Call;

public interface HttpResponse2 extends ca.HttpResponse2 {

    static HttpResponse2 of(final Call call) {
        if (call == null || call instanceof HttpResponse2) {
            return (HttpResponse2) call;
        }
        return (HttpResponse2) Proxy.newProxyInstance(HttpResponse2.class.getClassLoader(),
                new Class<?>[] {HttpResponse2.class}, (proxy, method, args) -> {
                    try {
                        return method.invoke(call, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
