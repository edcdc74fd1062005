package com.ralvotra.yzy.cardrecog.cardhttp.http;

/**
 * OCR请求结果参数的键值对
 */

public class ResponseKeys {

    /**
     * 错误码
     */
    public final static String CODE = "code";

    /**
     * 错误信息
     */
    public final static String MESSAGE = "message";

    /**
     * 请求结果
     */
    public final static String DATA = "data";

}
