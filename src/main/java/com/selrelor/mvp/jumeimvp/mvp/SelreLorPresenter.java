/*
 * Base presenter that ties an MvpView to an HttpModel and issues requests through it. attachView
 * must run first: it creates the disposable map, stores the view, builds the model with
 * createModel and hands the model the lifecycle source that matches the view type. request builds
 * the observable and subscribes a RequestObserver. Disposables registered by tag can be cancelled
 * one at a time, or all at once in detachView, which also clears and drops the model.
 */
package com.selrelor.mvp.jumeimvp.mvp;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selrelor.lib.http.easy.ApiRequest;
import com.selrelor.mvp.callback.RequestCallback;
import com.selrelor.mvp.callback.RequestObserver;
import com.selrelor.mvp.jumeimvp.base.MvpPresenter;
import com.selrelor.mvp.jumeimvp.base.MvpView;
import com.selrelor.mvp.params.RequestParams;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 实现Model-->Presenter-->View模式
 */
public abstract class SelreLorPresenter<V extends MvpView, M extends HttpModel> implements MvpPresenter<V, M> {

    protected V view;
    /**
     * Keyed by request tag. A second disposable with the same tag replaces the first in the map
     * without disposing it.
     */
    protected Map<String, Disposable> disposables;//cancel Helper

    protected M model;
    /**
     * Static, so it holds the simple class name of whichever presenter was attached last, shared
     * by all instances.
     */
    protected static String presenterName;

    public SelreLorPresenter() {

    }

    /**
     * 添加订阅
     */
    public void addDisposable(String tag, Disposable disposable) {
        // Ignores an empty tag and a null or already disposed disposable. Also ignores calls made
        // before attachView or after detachView, while the map is null.
        if (!TextUtils.isEmpty(tag) && disposable != null && !disposable.isDisposed() && disposables != null) {
            try {
                disposables.put(tag, disposable);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before" + " requesting data to the Presenter");
        }
    }

    public void checkViewAttached() {
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * 取消指定订阅
     */
    public void disposeByTag(String tag) {
        // Unknown tags and already disposed entries are skipped. A disposed entry stays in the
        // map.
        if (disposables != null && disposables.size() > 0) {
            Disposable disposal = disposables.get(tag);
            if (disposal != null && !disposal.isDisposed()) disposal.dispose();
        }
    }

    /**
     * Presenter初始化
     */
    @Override
    public void attachView(V view) {
        disposables = new HashMap<String, Disposable>(1);
        this.view = view;
        this.presenterName = this.getClass().getSimpleName();

        // Because M is erased, the cast only checks for HttpModel at runtime.
        model = (M) createModel();
        if (view instanceof Activity) {
            model.setActivity((com.trello.rxlifecycle2.LifecycleProvider) view);
        } else if (view instanceof Fragment) {
            model.setFragment((com.trello.rxlifecycle2.LifecycleProvider) view);
        } else {
            // Any view that is neither an Activity nor a support Fragment is cast to View, so it
            // must be an android.view.View or a ClassCastException is thrown.
            model.setView((View) view);
        }
    }

    /**
     * 发起请求
     */
    public void request(int requestType, RequestParams params, RequestCallback callback) {
        // Does nothing while no view is attached.
        if (isViewAttached()) {
            Observable observable = null;
            // 1 对应 request, 2 对应 requestAndBind
            switch (requestType) {
                case 1:
                    // This CancelAction only logs. RxHelper runs it from its doOnDispose hook.
                    observable = model.request(params, () -> {
                        Log.e("request", "解除订阅");
                    });
                    break;
                case 2:
                    observable = model.requestAndBind(params, () -> {
                        Log.e("request", "解除订阅");
                    });
                    break;
                // Any other requestType leaves observable null, so the ApiRequest and observer are
                // built but nothing subscribes.
                default:
                    break;
            }

            // The ApiRequest takes only the weak params, even when the request itself used the
            // ordered params.
            ApiRequest apiRequest = new ApiRequest(params.getWeakParams(),
                    params.getBaseUrl(), params.getTag(), params.isCacheable());
            RequestObserver observer = new RequestObserver(apiRequest, this, callback);

            if (observable != null) {
                observable.subscribe(observer);
            }
        }
    }

    /**
     * 取消订阅并释放资源
     */
    @Override
    public void detachView() {
        // Disposes every live tagged subscription before the map, view and model are released.
        // After that, addDisposable and disposeByTag do nothing, because the map is null.
        if (disposables != null && disposables.size() > 0) {
            for (Disposable d : disposables.values()) {
                if (d != null && !d.isDisposed()) {
                    d.dispose();
                }
            }
            disposables.clear();
        }

        disposables = null;
        view = null;
        if (model != null) model.clear();
        model = null;
    }
}
