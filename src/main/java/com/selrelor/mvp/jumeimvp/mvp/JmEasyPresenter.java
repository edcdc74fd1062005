package com.selrelor.mvp.jumeimvp.mvp;

import android.app.Activity;
import android.content.Intent;

import com.selrelor.mvp.jumeimvp.base.MvpView;

/**
 * Presenter of one screen. setActivity attaches the screen (its lifecycle binds the requests) and
 * hands it the screen's Intent through initBundle; mView is the attached screen.
 */
public abstract class JmEasyPresenter<V extends MvpView> extends ApiPresenter<V> {

    protected V mView;

    public void setActivity(V activity) {
        attachView(activity);
        if (activity instanceof Activity) {
            initBundle(((Activity) activity).getIntent());
        }
    }

    /**
     * Reads the screen's extras; called on attach and on onNewIntent.
     */
    @Override
    public void attachView(V view) {
        mView = view;
        super.attachView(view);
    }

    public void initBundle(Intent intent) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        initBundle(intent);
    }

    @Override
    public void detachView() {
        disAttachView();
    }

    /**
     * Disposes this presenter's requests; subclasses release their own resources and call super.
     */
    public void disAttachView() {
        super.detachView();
    }
}
