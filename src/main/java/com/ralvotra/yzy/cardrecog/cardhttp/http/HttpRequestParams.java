/*
 * Mutable holder for one HTTP request: URL, method, content type and four keyed parameter maps for
 * strings, objects, files and raw bytes. Callers fill it through the public setters and put
 * methods. The package-private getters expose the method, content type and the object, file and
 * byte maps only to code in this package. Every getter returns the field itself rather than a
 * copy, so later puts stay visible to whoever read the map earlier.
 */
package com.ralvotra.yzy.cardrecog.cardhttp.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Http请求参数封装
 */

public class HttpRequestParams {

    /**
     * 请求url
     */
    private String url = "";

    /**
     * 请求方法
     */
    private HttpMethod method = HttpMethod.POST;

    /**
     * 请求的Content类型
     */
    private HttpContentType contentType = HttpContentType.MULTIPART_FORM_DATA;

    /**
     * 请求的String类型的参数
     */
    private Map<String, String> stringParams = new HashMap<String, String>();

    /**
     * 请求的Object类型的参数
     */
    private Map<String, Object> objectParams = new HashMap<String, Object>();

    /**
     * 请求的File类型的参数
     */
    private HashMap<String, File> fileParams = new HashMap<String, File>();
    /**
     * 请求的byte类型的参数
     */
    private Map<String, byte[]> byteParams = new HashMap<String, byte[]>();

    /**
     * 设置请求的url
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取请求的url
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置请求方法
     * @param method
     */
    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    /**
     * 获取请求的方法
     * @return
     */
    HttpMethod getMethod() {
        // Package-private; this is POST unless setMethod was called.
        return method;
    }

    /**
     * 设置请求的Content类型
     * @param contentType
     */
    public void setContentType(HttpContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * 获取请求的Content类型
     * @return
     */
    HttpContentType getContentType() {
        // This is MULTIPART_FORM_DATA unless setContentType was called.
        return contentType;
    }

    /**
     * 添加String类型的参数
     * @param key
     * @param value
     */
    public void putStringParam(final String key, final String value) {
        // Putting a key that already exists replaces the earlier value. Keys in the four maps are
        // independent, so the same key may appear in more than one map.
        stringParams.put(key, value);
    }

    /**
     * 获取String类型的参数
     * @return
     */
    public Map<String, String> getStringParams() {
        // Public and live, so code outside the package can also read or change the string
        // parameters through this map.
        return stringParams;
    }

    /**
     * 添加Object类型的参数
     * @param key
     * @param value
     */
    public void putObjectParam(final String key, final Object value) {
        objectParams.put(key, value);
    }

    /**
     * 获取Object类型的参数
     * @return
     */
    Map<String, Object> getObjectParams() {
        return objectParams;
    }

    /**
     * 添加File类型的参数
     * @param key
     * @param file
     */
    public void putFileParam(String key, File file) {
        fileParams.put(key, file);
    }

    /**
     * 获取File类型的参数
     * @return
     */
    HashMap<String, File> getFileParams() {
        return fileParams;
    }
    /**
     * 添加byte类型的参数
     * @param key
     * @param data
     */
    public void putByteParam(String key, byte[] data) {
        // The array reference is stored as given, so later writes to that array change what this
        // request holds.
        byteParams.put(key, data);
    }

    /**
     * 获取byte类型的参数
     * @return
     */
    Map<String, byte[]> getByteParams() {
        return byteParams;
    }
}
