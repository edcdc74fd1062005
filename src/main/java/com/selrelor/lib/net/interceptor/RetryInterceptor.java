/*
 * Builds each outgoing OkHttp request with the configured headers, then sends it, and resends the
 * same built request when the send fails with an I/O error. The header map and retry count are
 * read from ApiRequest's config on every call, so changes to them apply to the next request. The
 * one shared instance keeps no state between calls.
 */
package com.selrelor.lib.net.interceptor;

import com.selrelor.lib.app.ConfigKeys;
import com.selrelor.lib.http.easy.ApiRequest;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds HttpConfig's headers to each request and retries it up to HttpConfig's retry times when
 * the connection fails.
 */
public class RetryInterceptor implements Interceptor {

    private static final RetryInterceptor INSTANCE = new RetryInterceptor();

    public static RetryInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        Map<String, String> headers = ApiRequest.config(ConfigKeys.HEADERS);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header() replaces any value the request already has under that name. Entries
                // with a null value are skipped.
                if (e.getValue() != null) builder.header(e.getKey(), e.getValue());
            }
        }
        Request request = builder.build();
        Integer times = ApiRequest.config(ConfigKeys.RETRY_TIMES);
        int left = times == null ? 0 : times;
        while (true) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                // left is checked and then counted down. With a retry count of 2 the request is
                // sent at most 3 times. A canceled call rethrows at once.
                if (left-- <= 0 || chain.call().isCanceled()) throw e;
            }
        }
    }
}
