/*
 * Chrome client that mirrors load progress and page titles into views and into a WebViewCallback.
 * The views and listeners are set afterwards through the setters, and any one left null is
 * skipped. Exceptions thrown by the callback are caught and dropped, so the view updates still
 * run.
 */
package com.selrelor.mvp.widget.web;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Comment: WebChromeClient
 * <p>
 */
public class X5ChromeClient extends WebChromeClient {

    private TextView titleView;
    private Activity activity;
    private static final String TAG = "X5ChromeClient";
    private ProgressBar progressBar;
    private WebViewCallback callback;
    private String fixedTitle;
    private ProgressStartListener progressListener;

    public X5ChromeClient(Activity activity) {
        this.activity = activity;
    }

    private void showTitle(String string) {
        if (null != titleView) {
            titleView.setText(string);
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Fires on every progress change, not only the first, so the listener must cope with
        // repeated calls.
        if (progressListener!=null){
            progressListener.onProgressStart();
        }
        if (null != callback) {
            try {
                callback.onProgress(newProgress);
            } catch (Exception e) {
            }
        }
        if (null == progressBar) {

            return;
        }
        //加载进度
        progressBar.setProgress(newProgress);
        // The bar shows while loading and hides at completion: progress 45 shows it, progress 100
        // hides it.
        if (progressBar != null && newProgress != 100) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onReceivedTitle(WebView webView, String title) {

        // A fixed title wins over page titles, and in that case the callback is not told the page
        // title.
        if (TextUtils.isEmpty(fixedTitle)) {
            if (TextUtils.isEmpty(title)) {
                title = "";
            } else if (title.length() > 16) {
                title = title.substring(0, 16);
            }
            showTitle(title);
            if (null != callback) {
                try {
                    callback.onReceivedTitle(title);
                } catch (Exception e){
                }

            }
        } else {
            showTitle(fixedTitle);
        }
    }

    public void setFixedTitle(String fixedTitle) {
        this.fixedTitle = fixedTitle;
    }


    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }


    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public void setProgressListener(ProgressStartListener listener){
        this.progressListener=listener;
    }


}
