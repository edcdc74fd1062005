/*
 * Collects the URL, tag, file, name, JSON body and parameters of one request through chained
 * setters and turns them into an ApiRequest; anything not set reaches ApiRequest as null.
 * Instances come from ApiClient.builder, since the constructor is package-private.
 */
package com.selrelor.lib.network.api;

import com.selrelor.lib.http.easy.ApiRequest;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class RequestBuilder {
    private File file = null;
    private String url = null;
    private String name = null;
    private String tag = null;

    /** Held until build() reads it: a copy made here has no reference elsewhere. */
    private LinkedHashMap<String, Object> params;

    private RequestBody jsonBody = null;

    RequestBuilder() {
    }

    public final RequestBuilder url(final String url) {
        this.url = url;
        return self();
    }

    /**
     * Each params or param call replaces the whole map rather than merging, e.g. param("a",
     * 1).param("b", 2) leaves only b.
     */
    public final RequestBuilder params(final LinkedHashMap<String, Object> params) {
        this.params = params;
        return self();
    }

    /**
     * Entries are copied into a new LinkedHashMap, so the order is the WeakHashMap's iteration
     * order at this moment, and later changes to the source are not seen.
     */
    public final RequestBuilder params(final WeakHashMap<String, Object> params) {
        final LinkedHashMap<String, Object> cache = new LinkedHashMap<>();
        cache.putAll(params);
        this.params = cache;
        return self();
    }

    /**
     * Builds a one-entry map, discarding any map set by an earlier params call.
     */
    public final RequestBuilder param(final String key, final Object value) {
        final LinkedHashMap<String, Object> cache = new LinkedHashMap<>();
        cache.put(key, value);
        this.params = cache;
        return self();
    }

    public final RequestBuilder tag(final String tag) {
        this.tag = tag;
        return self();
    }

    public final RequestBuilder file(final File file) {
        this.file = file;
        return self();
    }

    public final RequestBuilder file(final String file) {
        // Wraps the path without checking that the file exists.
        this.file = new File(file);
        return self();
    }

    public RequestBuilder name(final String name) {
        this.name = name;
        return self();
    }

    public final RequestBuilder json(final String json) {
        // The charset in the media type tells OkHttp to encode the string as UTF-8.
        this.jsonBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return self();
    }

    public final RequestBuilder self() {
        return this;
    }


    public final ApiRequest build() {
        return new ApiRequest(this.url, this.tag, this.file, this.name, this.jsonBody, this.params);
    }
}
