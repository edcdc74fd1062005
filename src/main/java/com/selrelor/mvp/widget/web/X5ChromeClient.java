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
    private static final String TAG = "com.selrelor.mvp.widget.web.j";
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
    public void onProgressChanged(WebView webView, int i) {
        if (progressListener!=null){
            progressListener.onProgressStart();
        }
        if (null != callback) {
            try {
                callback.onProgress(i);
            } catch (Exception e) {
            }
        }
        if (null == progressBar) {

            return;
        }
        //加载进度
        progressBar.setProgress(i);
        if (progressBar != null && i != 100) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onReceivedTitle(WebView webView, String s) {

        if (TextUtils.isEmpty(fixedTitle)) {
            if (TextUtils.isEmpty(s)) {
                s = "";
            } else if (s.length() > 16) {
                s = s.substring(0, 16);
            }
            showTitle(s);
            if (null != callback) {
                try {
                    callback.onReceivedTitle(s);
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
