package com.selrelor.mvp.widget.web;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

/**
 * Comment: 进度回调
 */

public class WebViewCallback {

    /**
     * webView加载进度变化回调
     * @param progress
     */
    public void onProgress(int progress) {

    }

    /**
     * webView加载错误回调
     * @param webView
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

    }

    /**
     * webView获取到资源加载错误后的回调
     * @param webView
     * @param request
     * @param resourceError
     */
    public void onResourceError(WebView webView, WebResourceRequest request, WebResourceError resourceError) {

    }

    /**
     * webView获取到页面加载完成后的回调
     * @param url
     */
    public void onPageFinished(String url) {

    }

    /**
     * 获取新的请求地址
     *
     * @param url
     */
    public void onUrlOverride(String url) {

    }

    /**
     * 页面内刷新的回调
     *
     * @param isFinish
     */
    public void onRefreshChanged(boolean isFinish) {
    }

    /**
     * 获取标题的回调
     *
     * @param title
     */
    public void onReceivedTitle(String title) {
    }

    /**
     * 转换新地址
     *
     * @param url
     * @return
     */
    public String rewriteUrl(String url) {
        return url;
    }
}
