package com.selrelor.mvp.jumeimvp.mvp;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.selrelor.mvp.callback.CancelAction;
import com.selrelor.mvp.callback.IdentityResponseMapper;

import io.reactivex.q0.e.a_2;
import io.reactivex.w0.b_2;
import io.reactivex.z;

/**
 * 将网络数据变换并绑定生命周期
 */
public class RxHelper {

    public static final String TAG = "HttpRxObservable";

    /**
     * callback is captured in the lambda passed to d(), so it must not be null when that lambda
     * runs.
     */
    public static z applySchedulers(z responseBodyO, CancelAction callback) {
        return responseBodyO.v(new IdentityResponseMapper())
                .d(() -> callback.cancel())
                .c(b_2.b())
                .a(a_2.a());
    }

    /**
     * A null lifecycle, for example after its weak reference was cleared, falls back to
     * applySchedulers. The request still runs, just without lifecycle.e().
     */
    public static z applyFragmentSchedulers(z responseBodyO, com.trello.rxlifecycle2.b_2<Fragment> lifecycle, CancelAction callback) {
        return lifecycle != null
                ? responseBodyO.v(new IdentityResponseMapper())
                .d(() -> callback.cancel())
                .a(lifecycle.e())
                .c(b_2.b())
                .a(a_2.a())
                : applySchedulers(responseBodyO, callback);
    }

    /**
     * Unlike the Fragment variant, callback is used only on the null-lifecycle fallback.
     */
    public static z applyActivitySchedulers(z responseBodyO, com.trello.rxlifecycle2.b_2<Activity> lifecycle, CancelAction callback) {
        return lifecycle != null
                ? responseBodyO.v(new IdentityResponseMapper())
                .a(lifecycle.e())
                .c(b_2.b())
                .a(a_2.a())
                : applySchedulers(responseBodyO, callback);
    }

}
