// Stand-in for OkGo 3.0's base Request (not served by any registry): only the members this app calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();
    private Object tag;
    private int retryCount;
    private Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** How many more times a request that failed on the network is sent again. */
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return self();
    }

    public R headers(HttpHeaders headers) {
        if (headers != null) this.headers.headersMap.putAll(headers.headersMap);
        return self();
    }

    public R params(HttpParams params) {
        if (params != null) this.params.urlParamsMap.putAll(params.urlParamsMap);
        return self();
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return self();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    /** Sends the request in the background; the callback converts the body unless a converter is set. */
    public void execute(Callback<T> callback) {
        if (converter == null) converter = callback;
        new Call<>(this).execute(callback);
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(new Call<>(this));
    }

    /** The body to send, or null to send a GET with the params in the query. */
    protected abstract RequestBody generateRequestBody();

    /** Whether the params go into the URL's query rather than the body. */
    protected abstract boolean paramsInUrl();

    public okhttp3.Request generateRequest() {
        RequestBody body = generateRequestBody();
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (paramsInUrl()) {
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build())
                .method(body == null ? "GET" : "POST", body).tag(tag);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return builder.build();
    }
}
