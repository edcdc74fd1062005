/*
 * POST is the only constant this enum defines.
 */
package com.ralvotra.yzy.cardrecog.cardhttp.http;

/**
 * 名片识别请求支持的请求方式
 */
public enum HttpMethod {
    POST
}
