/*
 * Builds OkHttpClient instances for ApiClient. SSL settings and the logging interceptor are
 * created once in the static initializer and shared by every client. Each get() builds a new
 * client with retry and header logging interceptors, 30-second timeouts, the SslUtils socket
 * factory and hostname verifier, and the application's cookie jar.
 */
package com.selrelor.lib.network.api;

import com.selrelor.lib.application.JmApplication;
import com.selrelor.lib.net.interceptor.RetryInterceptor;
import com.selrelor.lib.util.ssl.SslUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientProvider {

    private static final SslUtils.SslConfig sslConfig;

    private static final HttpLoggingInterceptor loggingInterceptor;

    static {

        sslConfig = SslUtils.getSslConfig();
        loggingInterceptor = new HttpLoggingInterceptor(message -> {
        });
    }

    private static OkHttpClient createClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Interceptors run in the order they are added, so logging sits inside RetryInterceptor
        // and sees whatever requests it passes on.
        builder.addInterceptor(RetryInterceptor.getInstance());

        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        builder.addInterceptor(loggingInterceptor);

        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);

        builder.sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager);
        builder.hostnameVerifier(SslUtils.hostnameVerifier);
        builder.cookieJar(JmApplication.Companion.getCookieJar());

        return builder.build();
    }

    public static OkHttpClient get() {
        // The lock serialises client creation, including setLevel on the shared interceptor, but
        // caches nothing: every call returns a new client.
        synchronized (OkHttpClient.class) {
            return createClient();
        }
    }


}
