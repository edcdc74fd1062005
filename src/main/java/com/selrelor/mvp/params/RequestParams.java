/*
 * Collects a request's base URL, tag, cache flag and parameters. Parameters sit in one of two
 * maps: an insertion-ordered map, or a WeakHashMap whose keys weakKeys keeps strongly reachable.
 * RequestExecutor sends the weak map when it is set and the ordered map otherwise, so the two are
 * never merged. Values that StringUtilsKt.isNotNull rejects are stored as an empty string.
 */
package com.selrelor.mvp.params;

import com.selrelor.lib.f.text.StringUtilsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.WeakHashMap;

public class RequestParams {

    /**
     * Iterates in the order the parameters were put.
     */
    private LinkedHashMap<String, Object> orderedParams;
    private WeakHashMap<String, Object> weakParams;
    /**
     * The weak params' keys, held as long as this request: a key built at run time ("client_id[0]")
     * has no other reference, and the next GC would drop it from weakParams before it is sent.
     */
    private final List<String> weakKeys = new ArrayList<>();
    private WeakHashMap<String, String> headers = null;
    private String baseUrl;
    private String tag;
    private String cacheKey = "";
    private String url;
    private boolean cacheable;

    /**
     * Caching stays off unless setCacheable or the three-argument constructor turns it on.
     */
    public RequestParams(String baseUrl, String tag){
        this.baseUrl = baseUrl;
        this.tag = tag;
    }

    public RequestParams(String baseUrl, String tag, boolean useCache){
        this.baseUrl = baseUrl;
        this.tag = tag;
        cacheable = useCache;
    }

    public void setCacheable(boolean cacheable){
        this.cacheable = cacheable;
    }

    public void putWeakParam(String key, String value){
        if(weakParams == null){
            weakParams = new WeakHashMap<>();
        }
        // The key is recorded before the put so it stays strongly held. A key put twice is
        // recorded twice, while the map keeps one entry holding the last value.
        weakKeys.add(key);

        if(StringUtilsKt.isNotNull(value)) {
            weakParams.put(key, value);
        }else{
            weakParams.put(key, "");
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public LinkedHashMap<String, Object> getOrderedParams() {
        return orderedParams;
    }

    public WeakHashMap<String, Object> getWeakParams() {
        return weakParams;
    }

    public String getTag() {
        return tag;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void putOrderedParam(String key, String value){
        if(orderedParams == null){
            orderedParams = new LinkedHashMap<>();
        }

        if(StringUtilsKt.isNotNull(value)){
            orderedParams.put(key, value);
        }else{
            orderedParams.put(key, "");
        }
    }

    public void setWeakParams(WeakHashMap<String, Object> weakParams) {
        this.weakParams = weakParams;
        // Keys from an earlier map stay in weakKeys, and a null map adds none.
        if (weakParams != null) weakKeys.addAll(weakParams.keySet());
    }

    public WeakHashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Replaces the map as a whole; RequestExecutor sends it only when no weak map is set.
     */
    public void setOrderedParams(LinkedHashMap<String, Object> orderedParams) {
        this.orderedParams = orderedParams;
    }

    public void setHeaders(WeakHashMap<String, String> headers) {
        this.headers = headers;
    }
}
