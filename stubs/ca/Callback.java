// Stand-in for okhttp3.Callback (half-renamed name), with the renamed Call and Response types.
package ca;

import java.io.IOException;

import okhttp3.Call;

public interface Callback extends okhttp3.Callback {
    void onFailure(HttpResponse2 call, IOException e);

    void onResponse(HttpResponse2 call, Response response) throws IOException;

    @Override
    default void onFailure(Call call, IOException e) {
        onFailure(HttpResponse2.of(call), e);
    }

    @Override
    default void onResponse(Call call, okhttp3.Response response) throws IOException {
        try (okhttp3.Response r = response) {
            onResponse(HttpResponse2.of(call), new Response(r));
        }
    }
}
