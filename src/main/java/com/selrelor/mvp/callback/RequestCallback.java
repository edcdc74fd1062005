/*
 * Result callback for one request. Implementers must supply onSuccess and onError, while
 * onLoading, onComplete and onResponseJson default to doing nothing. RequestObserver calls
 * onLoading on subscribe.
 */
package com.selrelor.mvp.callback;

import org.json.JSONObject;

public interface RequestCallback<T> {
    /**
     * 网络请求成功回调方法
     */
    void onSuccess(T response);

    /**
     * 异常回调方法
     */
    void onError(String message);

    /**
     * 正在加载中回调方法
     */
    default void onLoading(String message) {
    }

    /**
     * 请求结束回调方法, 不论成功或失败都会被执行
     */
    default void onComplete() {
    }

    /**
     * 对response body进行JSON解析的结果
     */
    default void onResponseJson(JSONObject json) {
    }

}
