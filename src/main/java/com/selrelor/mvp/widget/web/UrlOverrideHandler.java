package com.selrelor.mvp.widget.web;

import com.tencent.smtt.sdk.WebView;

public interface UrlOverrideHandler {

    /**
     * 处理重定向链接
     * 可以在这里根据链接类型进行跳转处理
     *
     * @param url 重定向后链接
     * @return 是否消费该链接
     */
    boolean shouldOverrideUrl(WebView view, String url);
}
