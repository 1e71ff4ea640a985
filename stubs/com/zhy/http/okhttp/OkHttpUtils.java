// Stand-in for okhttputils (com.zhy:okhttputils) OkHttpUtils, over okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;

    public OkHttpUtils(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    /** Sets the client every request goes through; only the first call (or getInstance) takes effect. */
    public static synchronized OkHttpUtils initClient(OkHttpClient client) {
        if (instance == null) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder("GET");
    }

    /** A form post: the params go as the body. */
    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder("POST");
    }

    /**
     * Gives the same builder as post(), where okhttputils' postString() gives its own
     * PostStringBuilder.
     */
    public static OkHttpRequestBuilder postString() {
        return new OkHttpRequestBuilder("POST");
    }

    public static OkHttpRequestBuilder put() {
        return new OkHttpRequestBuilder("PUT");
    }

    public static OkHttpRequestBuilder patch() {
        return new OkHttpRequestBuilder("PATCH");
    }
}
