/*
 * Page client that forwards load events to an optional WebViewCallback, cancels SSL errors, routes
 * every link to the callback instead of loading it, and writes cookies for one domain.
 * onPageLoaded and onLoadError are empty hooks that run before the callback is told, for
 * subclasses to fill in. Exceptions from the callback are caught, so the engine's handling is not
 * interrupted. setCookieDomain must be called before setCookies, because each cookie is written
 * for the stored domain.
 */
package com.selrelor.mvp.widget.web;

import android.app.Activity;
import android.os.Build;

import com.selrelor.lib.f.text.StringUtilsKt;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Comment: 内核层
 * <p>
 */
public class X5WebViewClient extends WebViewClient {

    private Activity activity;
    private CloseListener closeListener;
    private String cookieDomain;
    private UrlOverrideHandler urlInterceptor;
    private WebViewCallback callback;

    public X5WebViewClient(Activity activity) {
        this.activity = activity;
    }
    public void setCookieDomain(String domain) {
        this.cookieDomain = domain;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        onPageLoaded();
        if (null != callback) {
            try {
                callback.onPageFinished(url);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failUrl) {
        super.onReceivedError(webView, errorCode, description, failUrl);
        onLoadError();
        if (null != callback) {
            try {
                callback.onReceivedError(webView, errorCode, description, failUrl);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        onLoadError();
        if (null != callback) {
            try {
                callback.onResourceError(webView, request, error);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Every SSL error cancels the load of that resource; no certificate is accepted past an
        // error.
        sslErrorHandler.cancel();

    }

    /**
     * Returns true for every URL, so the web view never navigates on its own. The callback gets
     * the URL after rewriteUrl, which by default returns it unchanged; without a callback, a
     * tapped link does nothing.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (null != callback) {
            try {
                callback.onUrlOverride(callback.rewriteUrl(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public void setUrlInterceptor(UrlOverrideHandler interceptor) {
        this.urlInterceptor = interceptor;
    }

    public void onLoadError() {
    }

    public void onPageLoaded() {

    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener {
        void onClose();
    }


    /**
     * 添加页面加载认证
     *
     * @param map
     */
    public void setCookies(WeakHashMap<String, String> map) {
        try {
            // Before Lollipop, the cookie sync manager must exist before CookieManager is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(activity);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String cookieString;
                    // A key that StringUtilsKt.isValid rejects sends the value alone as the cookie
                    // string; otherwise key a with value b becomes a=b.
                    if (!StringUtilsKt.isValid(entry.getKey())) {
                        cookieString = entry.getValue();
                    } else {
                        cookieString = entry.getKey() + "=" + entry.getValue();
                    }

                    cookieManager.setCookie(cookieDomain, cookieString);
                }
            }
        } catch (Exception e) {
            // Any failure is printed and ends the loop, so later entries are not written.
            e.printStackTrace();
        }
    }
}
