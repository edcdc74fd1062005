/*
 * Turns raw error text and numeric codes into user-facing Chinese messages, and wraps a code plus
 * message in a JmNetException. translateMessage rewrites messages by known substrings, while
 * createException picks a fixed message for each handled ErrorCodes constant.
 */
package com.selrelor.lib.http.exception;

import com.selrelor.lib.f.text.StringUtilsKt;

public class ExceptionFactory {

    public static String translateMessage(String msg) {

        String translatedMessage;
        // Whatever isValid rejects gets the generic request-error text instead of being passed
        // through.
        if (StringUtilsKt.isValid(msg)) {

            // Checks run in order and the first match wins, so a message containing both "network
            // error" and "timeout" gets the network text, not the disconnected text.
            if ("很抱歉，您的帐户不存在。".equals(msg)) {
                translatedMessage = "您的登录状态已过期,请重新登录";
            } else if (msg.contains("network error")) {
                translatedMessage = "网络不给力，请检查设备";
            } else if (msg.contains("failed") || msg.contains("timeout") || msg.contains("service.example")) {

                translatedMessage = "似乎网络已断开连接";

            } else if (msg.contains("no brand")) {

                translatedMessage = "您没有可以操作的权限或权限已过期。";
            } else {
                translatedMessage = msg;
            }
        } else {

            translatedMessage = "请求异常";
        }

        return translatedMessage;
    }


    public static Exception createException(int code) {
        JmNetException e;
        switch (code) {
            case ErrorCodes.LOGIN_EXPIRED:
                e = new JmNetException("您的登录状态已过期,请重新登录", code);
                break;
            case ErrorCodes.NETWORK_ERROR:
                e = new JmNetException("网络不给力,请检查设备", code);
                break;
            case ErrorCodes.PARSE_ERROR:
                e = new JmNetException("数据解析异常", code);
                break;
            case ErrorCodes.CACHE_ERROR:
                e = new JmNetException("获取缓存数据失败，请联网重试", code);
                break;
            case ErrorCodes.NO_SERVER_DATA:
                e = new JmNetException("未获取到服务器数据", code);
                break;
            // SERVER_BUSY, SERVER_ERROR, REQUEST_TIMEOUT and unknown codes all land here with the
            // generic text, but each keeps its own code.
            default:
                e = new JmNetException("请求异常", code);
                break;
        }
        return e;
    }

    public static Exception createExceptionWithMessage(int code, String message) {
        return new JmNetException(message, code);
    }
}
