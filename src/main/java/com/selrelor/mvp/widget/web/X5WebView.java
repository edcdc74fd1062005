/*
 * Web view subclass that configures X5 settings, installs its own page and chrome clients, and
 * adds three hooks. The first is a prompt-based bridge that dispatches to registered BridgeHandler
 * objects. The second adds extra request headers to every non-javascript loadUrl. The third tracks
 * touch and over-scroll and reports them to a ScrollCallback for pull-to-refresh. Each constructor
 * runs initView, which builds the clients, installs ScrollInterceptClient and then applies the
 * settings. The small-window flag is static, so every instance shares it.
 */
package com.selrelor.mvp.widget.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selrelor.lib.preferences.PreferenceStore;
import com.selrelor.lib.preferences.UserSettings;
import com.selrelor.lib.util.system.DeviceInfo;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView初始化
 *
 */
public class X5WebView extends WebView {
    //新建窗口
    private static boolean smallWebViewEnabled;

    /**
     * 滚动时用到
     */
    public interface ScrollCallback {
        /**
         * Sent after a touch release that moved more than 20 px vertically.
         */
        void onRefreshComplete();

        /**
         * Sent on over-scroll when the last release did not move the finger upward.
         */
        void onRefresh();

        boolean canRefresh(MotionEvent event);
    }

    private X5WebViewClient webViewClient;
    private X5ChromeClient chromeClient;

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet set) {
        super(context, set);
        initView(context);
    }

    private void initView(Context context) {
        initClients();
        this.setWebViewClient(webViewClient);
        this.setWebChromeClient(chromeClient);
        this.setWebViewCallbackClient(new ScrollInterceptClient());
        configureSettings();
    }

    private void initClients() {
        // Clients are built only for an Activity context. Otherwise both fields stay null, null is
        // installed as both clients, and setX5WebViewCallBack has nothing to update.
        if (getContext() instanceof Activity) {
            webViewClient = new X5WebViewClient((Activity) getContext()) {
                @Override
                public void onReceivedHttpAuthRequest(WebView webView, com.tencent.smtt.export.external.interfaces.HttpAuthHandler httpAuthHandler,
                                                      String host, String realm) {
                    // Only useHttpAuthUsernamePassword is called on the handler; neither proceed
                    // nor cancel is called here.
                    httpAuthHandler.useHttpAuthUsernamePassword();
                }
            };
            chromeClient = new X5ChromeClient((Activity) getContext()) {
                @Override
                public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                    // With the static flag on, the new window is a plain WebView labelled in green
                    // at (10,10). It loads every link in itself and is returned through the
                    // message's WebViewTransport. The method returns true in both cases, and with
                    // the flag off the message is not sent.
                    if (smallWebViewEnabled) {
                        X5WebView.WebViewTransport transport = (X5WebView.WebViewTransport) resultMsg.obj;
                        WebView smallWebView = new WebView(getContext()) {
                            @Override
                            protected void onDraw(Canvas canvas) {
                                super.onDraw(canvas);
                                Paint paint = new Paint();
                                paint.setColor(Color.GREEN);
                                paint.setTextSize(15);
                                canvas.drawText("新建窗口", 10, 10, paint);
                            }

                        };
                        smallWebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                                webView.loadUrl(url);
                                return true;
                            }
                        });
                        transport.setWebView(smallWebView);
                        resultMsg.sendToTarget();
                    }
                    return true;
                }

                @Override
                public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                    return super.onJsAlert(null, "", "", jsResult);
                }

                @Override
                public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                    return super.onJsConfirm(webView, url, message, jsResult);
                }

                @Override
                public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                    // When the url argument begins with local_js_bridge::, the prompt message is
                    // the method name and the default value is the block name. For message share
                    // and default user, the key is blockuser-methodshare. If a handler is
                    // registered, it runs, the prompt is confirmed and true is returned; otherwise
                    // false leaves the prompt to default handling.
                    if (isLocalBridgeUrl(url)) {
                        if (invokeBridgeHandler(message, defaultValue)) {
                            jsPromptResult.confirm();
                            return true;
                        }
                        return false;
                    } else {
                        return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
                    }
                }

                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                }
            };
        }
    }

    private Map<String, Object> jsBridgeHandlers;

    /**
     * 注册 js bridge 处理器，以 block 和 method 组合作为键。
     */
    public void addBridgeHandler(BridgeHandler bridgeHandler) {
        // The map is created lazily with room for 5 entries on the first call, even when the
        // handler is null.
        if (null == jsBridgeHandlers) {
            jsBridgeHandlers = new HashMap<>(5);
        }
        if (null != bridgeHandler) {
            // Block pay and method open give the key blockpay-methodopen; registering the same
            // pair again replaces the earlier handler.
            String key = "block" + bridgeHandler.getBlockName() + "-method" + bridgeHandler.getMethodName();
            jsBridgeHandlers.put(key, bridgeHandler);
        }
    }

    /**
     * Arguments come in method-then-block order, the reverse of the key layout. It returns false
     * when nothing has been registered or when the key is unknown.
     */
    private boolean invokeBridgeHandler(String methodName, String blockName) {
        String key = "block" + blockName + "-method" + methodName;
        if (null != jsBridgeHandlers && jsBridgeHandlers.containsKey(key)) {
            BridgeHandler bridgeHandler = (BridgeHandler) jsBridgeHandlers.get(key);
            bridgeHandler.invoke();
            return true;
        }
        return false;
    }


    private boolean isLocalBridgeUrl(String url) {
        return null != url && url.startsWith("local_js_bridge::");
    }

    /**
     * 设置webView属性
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void configureSettings() {
        //获取X5 webview设置
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        // The device agent is appended to the engine's default user agent after the marker _app:.
        String uaString = webSettings.getUserAgentString();
        webSettings.setUserAgentString(uaString + "_app:" + DeviceInfo.getDeviceAgent());
        webSettings.setLoadWithOverviewMode(true);
        // App cache is switched on here but switched off again below; the later call is the one in
        // effect.
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages are always fetched from the network rather than from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(false);
        // Remote debugging of page content follows the app's debuggable flag, so only debuggable
        // builds expose it.
        WebView.setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // An empty JsBridge is exposed to pages under the name JavaScriptInterface.
        this.addJavascriptInterface(new JsBridge() {
        }, "JavaScriptInterface");
        webSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // As a browser does: an https page may show http images, but loads no http script.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    public static void setSmallWebViewEnabled(boolean enabled) {
        smallWebViewEnabled = enabled;
    }


    /**
     * Receives the engine's touch and scroll events for this view. Each override forwards to the
     * matching super_ method, so default scrolling still happens, and adds only the refresh
     * signals.
     */
    class ScrollInterceptClient implements com.tencent.smtt.sdk.WebViewCallbackClient {
        /**
         * Y position of the last ACTION_DOWN, compared with the release point.
         */
        private float lastTouchY = 0.0f;
        /**
         * True when the last release was at or above its press point, meaning the finger moved up
         * or stayed still.
         */
        private boolean scrolledDown = false;

        @Override
        public boolean onTouchEvent(MotionEvent ev, View webView) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouchY = ev.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float y = ev.getY();
                    // Pressing at 500 and releasing at 470 sets the flag and, since 30 exceeds 20,
                    // reports onRefreshComplete. Pressing at 300 and releasing at 310 clears the
                    // flag with no report.
                    if (y <= lastTouchY) {
                        scrolledDown = true;
                    } else {
                        scrolledDown = false;
                    }

                    if (Math.abs(y - lastTouchY) > 20 && scrollCallback != null) {
                        scrollCallback.onRefreshComplete();
                    }
                    break;

                }
            }
            return X5WebView.this.super_onTouchEvent(ev);
        }

        @Override
        public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, View webView) {
            Log.e("0707", scrollX + ">>>" + scrollY + ">>>" + oldScrollX + ">>>" + oldScrollY);
            X5WebView.this.super_onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        }

        @Override
        public boolean dispatchTouchEvent(android.view.MotionEvent motionEvent, View webView) {
            return X5WebView.this.super_dispatchTouchEvent(motionEvent);
        }

        @Override
        public boolean onInterceptTouchEvent(android.view.MotionEvent motionEvent, View webView) {
            return X5WebView.this.super_onInterceptTouchEvent(motionEvent);
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View webView) {
            Log.e("0706", "overScrollBy" + " Y:" + scrollY + "X:" + clampedY);
            X5WebView.this.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }

        @Override
        public void computeScroll(View webView) {
            X5WebView.this.super_computeScroll();
        }

        @Override
        public void invalidate() {

        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View webView) {
            Log.e("0705", "overScrollBy" + " Y:" + scrollY + "X:" + scrollRangeY);
            // Refresh is offered only when the last release moved the finger downward. Before any
            // release the flag is false, so an early over-scroll also offers it.
            if (scrollCallback != null && !scrolledDown) {
                scrollCallback.onRefresh();
            }
            return X5WebView.this.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }

    /**
     * 绘制 webview -> 后画 view
     * @param canvas
     * @param child
     * @param drawingTime
     * @return
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean c = super.drawChild(canvas, child, drawingTime);
        canvas.save();
        return c;
    }

    /**
     * 加载Url时添加请求头
     * @param url
     */
    @Override
    public final void loadUrl(String url) {
        // url must not be null. javascript URLs go out unchanged; every other load carries device
        // name, device id and version headers read from PreferenceStore at call time.
        if (!url.startsWith("javascript")) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("SM-DeviceName", PreferenceStore.getInstance().getDeviceName());
            extraHeaders.put("SM-Deviceid", PreferenceStore.getInstance().getDeviceId());
            extraHeaders.put(UserSettings.versionHeader, PreferenceStore.getInstance().getVersion());
            super.loadUrl(url, extraHeaders);
        } else {
            super.loadUrl(url);
        }
    }

    /**
     * 滚动刷新回调相当于 SwipeRefresh
     */
    private ScrollCallback scrollCallback;

    /**
     * Only the touch and over-scroll hooks of ScrollInterceptClient read this callback; setting
     * null turns the signals off.
     */
    public void setScrollCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    public void setX5WebViewCallBack(WebViewCallback callback) {
        // Null is ignored. The callback reaches only the clients made in initClients, which
        // X5ProgressWebView replaces with its own.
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

    public X5WebView(Context context) {
        super(context);
        initView(context);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, false);
        initView(context);
    }

}
