/*
 * Builds network request observables for a presenter and adds threading and, when possible,
 * lifecycle binding. The presenter calls one of the three setters once after creating the model,
 * then calls request or requestAndBind for each call. Both methods check connectivity, build an
 * ApiClient from RequestParams, and pass the result through the RxHelper method chosen by which
 * weak reference is set. clear drops the references when the presenter detaches.
 */
package com.selrelor.mvp.jumeimvp.mvp;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selrelor.lib.application.JmApplication;
import com.selrelor.lib.util.network.NetworkUtils;
import com.selrelor.lib.http.exception.ExceptionFactory;
import com.selrelor.lib.network.api.ApiClient;
import com.selrelor.mvp.callback.CancelAction;
import com.selrelor.mvp.jumeimvp.base.BaseModel;
import com.selrelor.mvp.params.RequestParams;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 封装网络请求
 */
public class HttpModel extends BaseModel {

    /**
     * Held weakly so a pending request does not keep the Activity, Fragment or View alive.
     * SelreLorPresenter.attachView sets exactly one of the three.
     */
    private WeakReference<com.trello.rxlifecycle2.LifecycleProvider<Activity>> activityRef;
    private WeakReference<com.trello.rxlifecycle2.LifecycleProvider<Fragment>> fragmentRef;
    private WeakReference<View> viewRef;

    public HttpModel() {

    }

    /**
     * Replaces any earlier Activity reference but leaves the fragment and view references as they
     * are. If more than one is set, the Activity reference wins in both request methods, because
     * it is checked first.
     */
    public void setActivity(com.trello.rxlifecycle2.LifecycleProvider<Activity> mRxLifeCycleActivity) {
        activityRef = new WeakReference<com.trello.rxlifecycle2.LifecycleProvider<Activity>>(mRxLifeCycleActivity);
    }

    public void setFragment(com.trello.rxlifecycle2.LifecycleProvider<Fragment> mRxLifeCycleFragment) {
        fragmentRef = new WeakReference<com.trello.rxlifecycle2.LifecycleProvider<Fragment>>(mRxLifeCycleFragment);
    }

    /**
     * The View is never read back. The request methods only test whether the reference is
     * non-null.
     */
    public void setView(View mView) {
        viewRef = new WeakReference<View>(mView);
    }

    /**
     * RxJava2 的网络请求, 按 Activity/Fragment 的生命周期绑定;
     * 生命周期对象以 WeakReference 持有
     */
    public Observable requestAndBind(RequestParams params, CancelAction callback) {
        if (NetworkUtils.isNetworkConnected(JmApplication.Companion.getContext())) {
            Observable responseBodyO = null;
            // The parameter source is chosen in order: the weak map if present, else the ordered
            // params, else an empty WeakHashMap, so the builder always gets a non-null map. URL
            // and tag come from params in every case.
            if (params.getWeakParams() != null) {
                responseBodyO = ApiClient
                        .builder()
                        .params(params.getWeakParams())
                        .url(params.getBaseUrl())
                        .tag(params.getTag())
                        .build()
                        .create()
                        .requestForBind();
            } else if (params.getOrderedParams() != null) {
                responseBodyO = ApiClient
                        .builder()
                        .params(params.getOrderedParams())
                        .url(params.getBaseUrl())
                        .tag(params.getTag())
                        .build()
                        .create()
                        .requestForBind();
            } else {
                responseBodyO = ApiClient
                        .builder()
                        .params(new WeakHashMap<String, Object>())
                        .url(params.getBaseUrl())
                        .tag(params.getTag())
                        .build()
                        .create()
                        .requestForBind();
            }

            // activityRef.get() may return null once the Activity has been collected. RxHelper
            // then falls back to applySchedulers, without lifecycle binding.
            if (activityRef != null) {
                responseBodyO = RxHelper.applyActivitySchedulers(responseBodyO, activityRef.get(), callback);
            } else if (fragmentRef != null) {
                responseBodyO = RxHelper.applyFragmentSchedulers(responseBodyO, fragmentRef.get(), callback);
            } else if (viewRef != null) {
                responseBodyO = RxHelper.applySchedulers(responseBodyO, callback);
            }

            return responseBodyO;
        } else {
            // Reached when offline. No ApiClient is built, and subscribers get onError at once
            // with the exception ExceptionFactory creates for code 1007.
            return
                    Observable.error(ExceptionFactory.createException(1007));
        }
    }

    /**
     * Called from SelreLorPresenter.detachView. After it, request applies plain schedulers with no
     * lifecycle binding.
     */
    public void clear() {
        activityRef = null;
        fragmentRef = null;
        viewRef = null;
    }

    /**
     * Follows the same build path as requestAndBind but ends in request() instead of
     * requestForBind(). It always applies schedulers, because the final branch covers a view
     * reference and no reference alike.
     */
    public Observable request(RequestParams params, CancelAction callback) {
        if (NetworkUtils.isNetworkConnected(JmApplication.Companion.getContext())) {
            Observable responseBodyO = null;
            if (params.getWeakParams() != null) {
                responseBodyO = ApiClient
                        .builder()
                        .params(params.getWeakParams())
                        .url(params.getBaseUrl())
                        .tag(params.getTag())
                        .build()
                        .create()
                        .request();
            } else if (params.getOrderedParams() != null) {
                responseBodyO = ApiClient
                        .builder()
                        .params(params.getOrderedParams())
                        .url(params.getBaseUrl())
                        .tag(params.getTag())
                        .build()
                        .create()
                        .request();
            } else {
                responseBodyO = ApiClient
                        .builder()
                        .params(new WeakHashMap<String, Object>())
                        .url(params.getBaseUrl())
                        .tag(params.getTag())
                        .build()
                        .create()
                        .request();

            }

            if (activityRef != null) {
                responseBodyO = RxHelper.applyActivitySchedulers(responseBodyO, activityRef.get(), callback);
            } else if (fragmentRef != null) {
                responseBodyO = RxHelper.applyFragmentSchedulers(responseBodyO, fragmentRef.get(), callback);
            } else {
                responseBodyO = RxHelper.applySchedulers(responseBodyO, callback);
            }

            return responseBodyO;
        } else {
            return Observable.error(ExceptionFactory.createException(1007));
        }
    }

}
