// Stand-in for okhttp3.OkHttpClient (half-renamed name); hands on to a real OkHttpClient.
package ca;

import okhttp3.OkHttpClient;

public class HttpClient {
    private final OkHttpClient client = new OkHttpClient();

    public HttpResponse2 newCall(Request request) {
        return HttpResponse2.of(client.newCall(request.request()));
    }
}
