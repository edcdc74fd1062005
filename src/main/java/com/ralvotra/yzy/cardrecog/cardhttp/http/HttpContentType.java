/*
 * Enumerates the two request body content types; toString yields the MIME text, such as
 * application/json, that a header value would carry.
 */
package com.ralvotra.yzy.cardrecog.cardhttp.http;

/**
 * Http请求的Content类型
 */

public enum HttpContentType {
    APPLICATION_JSON("application/json"),

    MULTIPART_FORM_DATA("multipart/form-data");

    private String contentType;

    HttpContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        return this.contentType;
    }
}
