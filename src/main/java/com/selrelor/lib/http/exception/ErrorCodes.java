/*
 * Integer codes carried by JmNetException to tell network, cache, parse, missing-data,
 * expired-login and server failures apart, plus HTTP 408 for timeouts.
 */
package com.selrelor.lib.http.exception;

/**
 * ErrorCode
 */
public interface ErrorCodes {


    /**
     * 网络异常
     */
    int NETWORK_ERROR = 1001;
    /**
     * 缓存异常
     */
    int CACHE_ERROR = 1002;
    /**
     * 解析异常
     */
    int PARSE_ERROR = 1003;


    /**
     * 未获取到服务器数据:1004
     */
    int NO_SERVER_DATA = 1004;


    /**
     * 登录状态过期:1005
     */
    int LOGIN_EXPIRED = 1005;


    int SERVER_BUSY = 1006;

    int SERVER_ERROR = 1007;

    /**
     * 请求连接超时
     */
    int REQUEST_TIMEOUT = 408;


}
