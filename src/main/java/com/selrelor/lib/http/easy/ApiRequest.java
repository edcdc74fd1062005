package com.selrelor.lib.http.easy;

import com.selrelor.lib.app.ConfigKeys;
import com.selrelor.lib.app.CoreHelper;
import com.selrelor.lib.network.api.ApiClient;
import com.selrelor.lib.network.api.ApiService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * One request: base URL, tag (resolved against the base URL as a relative URL) and params, sent
 * through ApiService with HttpConfig's common params added. toString() is the cache key.
 */
public class ApiRequest {

    private final String url;
    private final String tag;
    private final Map<String, Object> params;
    private File file;
    private String name;
    private RequestBody jsonBody;
    private boolean sync;
    private ApiService service;

    public ApiRequest(Map<String, Object> params, String baseUrl, String tag, boolean sync) {
        this.params = params;
        this.url = baseUrl;
        this.tag = tag;
        this.sync = sync;
    }

    public ApiRequest(Map<String, Object> params, String baseUrl, String tag) {
        this(params, baseUrl, tag, false);
    }

    public ApiRequest(String url, String tag, File file, String name, RequestBody jsonBody, Map<String, Object> params) {
        this(params, url, tag, false);
        this.file = file;
        this.name = name;
        this.jsonBody = jsonBody;
    }

    public boolean isSync() {
        return sync;
    }

    public String getFullUrl() {
        return url + tag;
    }

    /**
     * Values of a configuration key, or null when HttpConfig holds none.
     */
    public static <T> T config(String key) {
        try {
            return CoreHelper.getValue(key);
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Common params first, then this request's own, which win on equal keys. Values are sent as
     * their toString().
     */
    private LinkedHashMap<String, Object> fields() {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<>();
        Map<String, Object> common = config(ConfigKeys.COMMON_PARAMS);
        if (common != null) {
            fields.putAll(common);
        }
        if (params != null) {
            fields.putAll(params);
        }
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            e.setValue(e.getValue() == null ? "" : e.getValue().toString());
        }
        return fields;
    }

    public ApiRequest create() {
        service = ApiClient.create(url == null || url.endsWith("/") ? url : url + "/");
        return this;
    }

    private ApiService service() {
        return service != null ? service : create().service;
    }

    /**
     * Form POST (a JSON body when one was given).
     */
    public Observable<Response<String>> request() {
        return jsonBody != null ? service().postBody(tag, jsonBody) : service().postForm(tag, fields());
    }

    public Observable<Response<String>> requestForBind() {
        return request();
    }

    public Observable<Response<String>> postCall() {
        return request();
    }

    public Observable<Response<String>> getCall() {
        return service().get(tag, fields());
    }

    @Override
    public String toString() {
        return getFullUrl() + (params == null ? "" : new java.util.TreeMap<>(params).toString());
    }
}
