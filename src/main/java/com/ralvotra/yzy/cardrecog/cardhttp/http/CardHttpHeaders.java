package com.ralvotra.yzy.cardrecog.cardhttp.http;

/**
 * 常量类，Http请求的Headers
 */

public class CardHttpHeaders {

    /**
     * Authorization请求头
     */
    public static final String AUTHORIZATION = "Authorization";

    /**
     * Content-Type请求头
     */
    public static final String CONTENT_TYPE = "Content-Type";

    /**
     * Accept请求头
     */
    public static final String ACCEPT = "Accept";

    /**
     * Connection请求头
     */
    public static final String CONNECTION = "Connection";

    /**
     * User-Agent请求头
     */
    public static final String USER_AGENT = "User-Agent";

}
