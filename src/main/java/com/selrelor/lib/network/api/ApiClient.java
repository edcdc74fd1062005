/*
 * Creates Retrofit ApiService instances and RequestBuilder objects, and holds one parameter map
 * shared by every caller. create picks the base URL, gets a new OkHttpClient from
 * HttpClientProvider, and returns bodies as strings through RxJava 2 observables.
 */
package com.selrelor.lib.network.api;

import android.text.TextUtils;

import com.selrelor.lib.app.CoreHelper;

import java.util.LinkedHashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    /**
     * 返回共享的参数表（由静态内部类延迟创建）
     */
    public static LinkedHashMap<String, Object> cache() {
        return ParamCacheHolder.cache;
    }

    /**
     * The map is built when this holder class is first initialized, on the first cache() call, and
     * the JVM runs that initialization once.
     */
    private static final class ParamCacheHolder {
        private static final LinkedHashMap<String, Object> cache = new LinkedHashMap<>();
    }

    public static RequestBuilder builder() {
        return new RequestBuilder();
    }

    /**
     * 生成ApiService
     *
     * @param baseUrl 全程传入baseUrl；没有传入就默认 “request_host”
     */
    public static ApiService create(String baseUrl) {

        // An empty or null baseUrl falls back to the request_host value from CoreHelper, cast to
        // String; Retrofit rejects a base URL whose path does not end in a slash.
        String baseHost = TextUtils.isEmpty(baseUrl) ? (String) CoreHelper.getValue("request_host") : baseUrl;
        // Each call builds a new Retrofit and client; the scalars converter matches the String
        // results declared in ApiService.
        return new Retrofit.Builder()
                .baseUrl(baseHost)
                .client(HttpClientProvider.get())
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
