package com.ralvotra.yzy.app.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selrelor.mvp.jumeimvp.base.MvpView;
import com.selrelor.mvp.jumeimvp.base.MvpViewUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 懒加载Fragment：视图建好后创建P层并回调onCreated，页面可见时（未启用懒加载则视图建好即）调用一次initEvent加载数据
 */
public abstract class BaseLazyFragment<P> extends RxFragment implements MvpView {

    public P presenter;

    private boolean prepared;
    private boolean visibleToUser;
    private boolean lazyEnabled;
    private boolean loaded;

    protected abstract int getLayoutID();

    public abstract P createPresenter();

    /**
     * P层创建后调用，用于把视图交给P层
     */
    public void attachView() {
    }

    /**
     * 视图建好后调用
     */
    public void onCreated() {
    }

    /**
     * 首次可见时调用，加载数据
     */
    public void initEvent() {
    }

    public void showError(String msg) {
        showShortToast(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            attachView();
        }
        prepared = true;
        onCreated();
        loadIfReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        prepared = false;
        loaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        loadIfReady();
    }

    private void loadIfReady() {
        if (prepared && !loaded && (visibleToUser || !lazyEnabled)) {
            loaded = true;
            initEvent();
        }
    }

    public void setLazyEnabled(boolean lazyEnabled) {
        this.lazyEnabled = lazyEnabled;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public void showShortToast(String text) {
        if (getContext() != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isReady() {
        return MvpViewUtils.isViewValid(this);
    }

    @Override
    public void showMessage(String message) {
        showShortToast(message);
    }
}
