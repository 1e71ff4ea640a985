// Stand-in for okhttputils' request builders (GetBuilder, PostStringBuilder, OtherRequestBuilder) in one class.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET sends the params as query; other methods send the request body, else the content, else
 * the params as a form.
 */
public class OkHttpRequestBuilder {
    protected final String method;
    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected String content;
    protected MediaType mediaType;
    protected RequestBody requestBody;

    public OkHttpRequestBuilder(String method) {
        this.method = method;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public OkHttpRequestBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public OkHttpRequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public OkHttpRequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public OkHttpRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(buildRequest());
    }

    protected Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // Headers with a null key or value are skipped here, while okhttputils hands every
            // header to okhttp, which fails on a null.
            if (e.getKey() != null && e.getValue() != null) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        if ("GET".equals(method)) {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                u.addQueryParameter(e.getKey(), e.getValue());
            }
            return builder.url(u.build()).get().build();
        }
        RequestBody body = requestBody;
        if (body == null && content != null) {
            body = RequestBody.create(mediaType != null ? mediaType : MediaType.parse("text/plain;charset=utf-8"), content);
        }
        if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Params with a null value are left out of the form, while okhttputils adds every
                // param and okhttp's FormBody.Builder fails on a null value.
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            body = form.build();
        }
        return builder.url(url).method(method, body).build();
    }
}
