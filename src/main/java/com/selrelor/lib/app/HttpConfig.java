/*
 * Holds network request settings in one static HashMap keyed by ConfigKeys constants. Each setter
 * puts one entry and returns this, so calls can be chained, for example
 * getInstance().setAppName(n).setRetryTimes(3). The package-private getValue reads an entry back
 * with an unchecked cast. Because the map is static, all readers and writers share the same
 * entries, and the HashMap is read and written without a lock.
 */
package com.selrelor.lib.app;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求配置类
 */
public final class HttpConfig {
    /**
     * The field is volatile so that a thread which reads it outside the lock sees a fully
     * constructed object, as double-checked locking requires.
     */
    private static volatile HttpConfig instance;

    private static final HashMap<Object, Object> params = new HashMap<>();

    public static HttpConfig getInstance() {
        HttpConfig result = instance;
        //额外进行一个 instance的判断，可以省去每次获取时加锁带来的开销
        if (result == null) {
            //加类锁，即严格的单例模式
            synchronized (HttpConfig.class) {
                result = instance;
                if (result == null) {
                    result = new HttpConfig();
                    instance = result;
                }
            }
        }
        return result;
    }

    //获取属性值
    final HashMap<Object, Object> getParams() {
        return params;
    }

    //设置静态参数

    /**
     * 设置所有接口公用参数
     *
     * @param map
     * @return
     */
    public HttpConfig setCommonParams(Map<String, Object> map) {
        params.put(ConfigKeys.COMMON_PARAMS, map);
        return this;
    }

    /**
     * 设置请求失败重新尝试次数
     *
     * @param times
     * @return
     */
    public HttpConfig setRetryTimes(@NonNull int times) {
        // The int is stored boxed as an Integer, so a reader must ask getValue for an Integer.
        params.put(ConfigKeys.RETRY_TIMES, times);
        return this;
    }

    /**
     * 设置应用名称
     *
     * @param name
     * @return
     */
    public HttpConfig setAppName(String name) {
        params.put(ConfigKeys.APP_NAME, name);
        return this;
    }


    /**
     * 获取配置中参数，不存在时抛出NullPointerException
     *
     * @param key
     * @return
     */
    final <T> T getValue(Object key) {
        // A missing key and a key stored with a null value both throw here. The message is the
        // key's toString, for example "retry_times IS NULL".
        if (params.get(key) == null) {
            throw new NullPointerException(key.toString() + " IS NULL");
        } else {
            return (T) params.get(key);
        }
    }

    /**
     * 设置网络请求头
     *
     * @param map
     * @return
     */
    public final HttpConfig setHeaders(Map<String, String> map) {
        params.put(ConfigKeys.HEADERS, map);
        return this;
    }

    /**
     * 设置请求主机地址
     *
     * @param requestHost
     * @return
     */
    public HttpConfig setRequestHost(String requestHost) {
        params.put(ConfigKeys.REQUEST_HOST, requestHost);
        return this;
    }
}
