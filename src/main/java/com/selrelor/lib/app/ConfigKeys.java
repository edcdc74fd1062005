/*
 * Names the keys of HttpConfig's shared map, so the code that writes an entry and the code that
 * reads it, such as CoreHelper, use the same key.
 */
package com.selrelor.lib.app;

/**
 * 存放各种与接口相关的影响网络请求的配置key
 */
public interface ConfigKeys {
    String APPLICATION_CONTEXT = "application_context";
    String COMMON_PARAMS = "common_params";
    String HEADERS = "headers";
    String REQUEST_HOST = "request_host";
    String USER_AGENT = "user-agent";
    String APP_NAME = "app_name";
    String RETRY_TIMES = "retry_times";
}
