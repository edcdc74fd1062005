package com.selrelor.mvp.jumeimvp.mvp;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.selrelor.mvp.callback.CancelAction;
import com.selrelor.mvp.callback.IdentityResponseMapper;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 将网络数据变换并绑定生命周期
 */
public class RxHelper {

    public static final String TAG = "HttpRxObservable";

    /**
     * callback is captured in the lambda passed to doOnDispose(), so it must not be null when that lambda
     * runs.
     */
    public static Observable applySchedulers(Observable responseBodyO, CancelAction callback) {
        return responseBodyO.map(new IdentityResponseMapper())
                .doOnDispose(() -> callback.cancel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null lifecycle, for example after its weak reference was cleared, falls back to
     * applySchedulers. The request still runs, just without lifecycle.bindToLifecycle().
     */
    public static Observable applyFragmentSchedulers(Observable responseBodyO, LifecycleProvider<Fragment> lifecycle, CancelAction callback) {
        return lifecycle != null
                ? responseBodyO.map(new IdentityResponseMapper())
                .doOnDispose(() -> callback.cancel())
                .compose(lifecycle.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                : applySchedulers(responseBodyO, callback);
    }

    /**
     * Unlike the Fragment variant, callback is used only on the null-lifecycle fallback.
     */
    public static Observable applyActivitySchedulers(Observable responseBodyO, LifecycleProvider<Activity> lifecycle, CancelAction callback) {
        return lifecycle != null
                ? responseBodyO.map(new IdentityResponseMapper())
                .compose(lifecycle.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                : applySchedulers(responseBodyO, callback);
    }

}
