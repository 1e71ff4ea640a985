// Stand-in for okhttp3.OkHttpClient under its renamed name: a = newCall (its b = enqueue).
package ca;

import okhttp3.OkHttpClient;

public class x_2 {
    private final OkHttpClient client = new OkHttpClient();

    public e_2 a(z_2 request) {
        return HttpResponse2.of(client.newCall(request.request()));
    }
}
