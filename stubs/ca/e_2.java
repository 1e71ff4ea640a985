// Stand-in for okhttp3.Call under its renamed name (b = enqueue with the renamed callback ca.f_2).
package ca;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface e_2 extends okhttp3.Call {
    default void b(final f_2 callback) {
        enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.b(HttpResponse2.of(call), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    callback.a(HttpResponse2.of(call), new b0_2(response));
                } finally {
                    response.close();
                }
            }
        });
    }
}
