/*
 * Composite view that inflates an X5WebView with a progress bar and wires its own chrome and page
 * clients into it. The chrome client drives the progress bar and the title. The page client
 * receives cookies and a WebViewCallback. A scroll callback from the inner web view toggles an
 * optional SmartRefreshLayout for pull-to-refresh. Its context must be an Activity, because init
 * and finishActivity cast it. Setters called after construction only reconfigure what init built.
 */
package com.selrelor.mvp.widget.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrelor.lib.preferences.PreferenceStore;
import com.selrelor.lib.preferences.UserSettings;
import com.selrelor.lib.android.ContextUtilsKt;
import com.selrelor.lib.f.text.StringUtilsKt;
import com.selrelor.lib.util.ui.recyclerview.RecyclerViewUtils;
import com.selrelor.mvp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.WeakHashMap;

/**
 * Comment: 浏览器webview
 * <p>
 * 包含 进度条  webview title
 * webViewClient  webChromeClient
 */

public class X5ProgressWebView extends FrameLayout {

    public X5WebView webView;
    public ProgressBar progressBar;
    private X5WebViewClient webViewClient;
    private X5ChromeClient chromeClient;
    public JsBridge jsInterface;
    public Context context;
    private SmartRefreshLayout refreshLayout;
    private WebViewCallback callback;

    public void reload() {
        webView.reload();
    }

    public X5ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    private void finishActivity() {
        ((Activity) context).finish();
    }

    public void setCookies(String mUrl) {
        if (webViewClient != null) {
            Log.e("cookies", mUrl);
            // Cookies are written for the host of the given URL. The domain must be set on the
            // client before setCookies, which reads it for each entry.
            String cookieDomain = StringUtilsKt.hostOf(mUrl);
            webViewClient.setCookieDomain(cookieDomain);
            WeakHashMap<String, String> map = new WeakHashMap<>();
            // Token, device type, device id, version and model are sent as cookies. Their names
            // come from UserSettings constants or from the literal strings here.
            map.put(UserSettings.tokenHeader, PreferenceStore.getInstance().getToken());
            map.put(UserSettings.deviceTypeHeader, "android");
            map.put("SM-Deviceid", ContextUtilsKt.getUniqueId(getContext()));
            map.put(UserSettings.versionHeader, ContextUtilsKt.getVersionName(getContext()));
            map.put("SM-DeviceName", ContextUtilsKt.getBrandModel());
            webViewClient.setCookies(map);

        }
    }

    /**
     * 设置对js 调用android 的反应
     *
     * @param jsInterface
     */
    @SuppressLint("JavascriptInterface")
    public void setJsFunction(JsBridge jsInterface) {
        // A null bridge is replaced by an empty JsBridge, so some object is always registered
        // under the name.
        if (jsInterface == null) {
            this.jsInterface = new JsBridge() {
            };
        } else {
            this.jsInterface = jsInterface;
        }
        this.webView.addJavascriptInterface(this.jsInterface, "SelrelorScriptInterface");
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;

    }

    public void setShouldOverrideUrlLoadingInterface(UrlOverrideHandler interceptor) {
        webViewClient.setUrlInterceptor(interceptor);
    }

    public void setTitle(TextView view) {
        if (this.chromeClient != null) {
            this.chromeClient.setTitleView(view);
        }
    }

    public void setTitleStr(String title) {
        if (webViewClient != null) {
            this.chromeClient.setFixedTitle(title);
        }
    }

    public X5ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public X5ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 设置webview相关的各种客户端
     *
     * @param context 传入activity上下文
     */
    @SuppressLint("JavascriptInterface")
    private void init(Context context) {
        this.context = context;
        //加载View
        inflate(context, R.layout.x5web_js_layout, this);
        webView = findViewById(R.id.basex5_web);
        progressBar = findViewById(R.id.base_web_progressBar);
        //进度条
        progressBar.setMax(100);
        //初始化自定义webchromeClient
        chromeClient = new X5ChromeClient((Activity) context);
        webViewClient = new X5WebViewClient((Activity) context);
        chromeClient.setProgressBar(progressBar);
        // On every progress change, an active refresh is finished. 200 ms later the layout is
        // disabled again, so pull-to-refresh stays off until the scroll callback turns it back on.
        chromeClient.setProgressListener(() -> {
            if (null != refreshLayout) {
                refreshLayout.finishRefresh();
                postDelayed(() -> {
                    refreshLayout.setEnabled(false);
                    refreshLayout.setEnableRefresh(false);
                }, 200);
            }
        });
        // These replace the clients the inner X5WebView installed for itself in its constructor,
        // so its own chrome and page client overrides are not in effect in this view.
        this.webView.setWebChromeClient(chromeClient);
        //初始化自定义webViewClient
        webViewClient.setCloseListener(() -> finishActivity());
        this.webView.setWebViewClient(webViewClient);
        //监听回调
        this.webView.setScrollCallback(scrollListener);
        this.webView.addJavascriptInterface(jsInterface, "SelrelorScriptInterface");
    }

    public void bindRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // Refresh starts disabled; only the scroll callback's onRefresh turns it on, when the web
        // view is over-scrolled.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnabled(false);
        // A pull reloads the page after 300 ms, and the progress listener then finishes the
        // refresh.
        refreshLayout.setOnRefreshListener(layout -> {
            postDelayed(() -> webView.reload(), 300);
        });
    }

    @SuppressLint("JavascriptInterface")
    public void addJsInterface(JsBridge jsInterface, String name) {
        // A null bridge or an empty name is ignored.
        if (jsInterface == null || TextUtils.isEmpty(name)) {
            return;
        }
        if (null != webView) {
            webView.addJavascriptInterface(jsInterface, name);
        }
    }

    //刷新webview滑动
    private X5WebView.ScrollCallback scrollListener = new X5WebView.ScrollCallback() {


        @Override
        public void onRefreshComplete() {
            // Called after a touch release that moved more than 20 px; it stops any refresh and
            // disables the layout.
            if (null != refreshLayout) {
                refreshLayout.finishRefresh();
                refreshLayout.setEnabled(false);
                refreshLayout.setEnableRefresh(false);
            }

        }

        @Override
        public void onRefresh() {
            // Reached from an over-scroll whose last release was not an upward move; it turns
            // pull-to-refresh on only if it is off.
            if (null != refreshLayout && !refreshLayout.isEnabled()) {
                refreshLayout.setEnabled(true);
                refreshLayout.setEnableRefresh(true);
            }
            if (null != callback) {
                callback.onRefreshChanged(true);
            }

        }

        @Override
        public boolean canRefresh(MotionEvent event) {
            // Refresh is allowed when no layout is bound or when the layout cannot scroll further
            // up.
            return refreshLayout == null || !RecyclerViewUtils.canScrollUp(refreshLayout);
        }
    };

    public void setmPageLoadingProgressDrawable(Drawable drawable) {
        // A null drawable keeps the current one.
        if (null != drawable) {
            progressBar.setProgressDrawable(drawable);
        }
    }

    /**
     * Sends the same cookie set as setCookies, without the log line.
     */
    public void applyCookies(String mUrl) {

        if (webViewClient != null) {
            String cookieDomain = StringUtilsKt.hostOf(mUrl);
            webViewClient.setCookieDomain(cookieDomain);
            WeakHashMap<String, String> map = new WeakHashMap<>();
            map.put(UserSettings.tokenHeader, PreferenceStore.getInstance().getToken());
            map.put(UserSettings.deviceTypeHeader, "android");
            map.put("SM-Deviceid", ContextUtilsKt.getUniqueId(getContext()));
            map.put(UserSettings.versionHeader, ContextUtilsKt.getVersionName(getContext()));
            map.put("SM-DeviceName", ContextUtilsKt.getBrandModel());
            webViewClient.setCookies(map);

        }
    }

    public void setX5WebViewCallBack(WebViewCallback callback) {
        // Null is ignored rather than clearing an earlier callback. The callback goes to this
        // view's own clients, not to the ones created inside X5WebView.
        if (null == callback) {
            return;
        }
        if (webViewClient != null) {
            webViewClient.setCallback(callback);
        }
        if (chromeClient != null) {
            chromeClient.setCallback(callback);
        }
    }
}
