/*
 * Base for RxLifecycle fragments that act as an MvpView with a presenter of type P. onCreateView
 * sets the context, presenter and PrefsHelper, checks and inflates the layout, then runs initView
 * and initData on the new view. onViewCreated gives the presenter the host activity's intent and
 * then calls onViewReady. The presenter is detached in onDestroyView and again in onDestroy, which
 * also drops the dialog, prefs and context references. Analytics page events follow onResume and
 * onPause.
 */
package com.ralvotra.yzy.app.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvotra.yzy.app.application.BaseApp;
import com.ralvotra.yzy.app.utils.PrefsHelper;
import com.ralvotra.yzy.app.view.widget.dialog.ProgressDialog;
import com.selrelor.mvp.jumeimvp.base.MvpView;
import com.selrelor.mvp.jumeimvp.base.MvpViewUtils;
import com.selrelor.mvp.jumeimvp.mvp.SelreLorPresenter;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseRxFragment<P extends SelreLorPresenter> extends com.trello.rxlifecycle2.components.support.RxFragment implements MvpView {
    public PrefsHelper appConfig;
    protected P presenter;
    protected Context context;
    private ProgressDialog loadingDialog;


    @Override
    public void onDestroy() {
        // The fields are cleared after super.onDestroy, and any later call that reads context or
        // appConfig finds null.
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        dismissLoadingDialog();
        loadingDialog = null;
        appConfig = null;
        context = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here ties the presenter to the view's lifetime; together with onDestroy,
        // detachView can run twice for the same fragment.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The presenter is created before the layout check, so createPresenter runs even for a
        // subclass whose getLayoutId returns 0.
        presenter = createPresenter();
        appConfig = PrefsHelper.getInstance();
        if (getLayoutId() == 0) {
            throw new NullPointerException(getClass().getSimpleName() + "没有设置布局文件");
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        // initView gets the freshly inflated view, and initData runs after it so data can be bound
        // to views already found.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter receives the host activity's intent before onViewReady, so subclass code
        // there can rely on what the presenter took from it.
        if (presenter != null) {
            presenter.onNewIntent(getActivity().getIntent());
        }
        onViewReady();
    }

    protected void initView(View view) {
    }

    protected abstract int getLayoutId();

    public abstract P createPresenter();

    public abstract void initData();

    @Override
    public boolean isReady() {
        return MvpViewUtils.isViewValid(this);
    }

    protected abstract void onViewReady();

    /**
     * Returns without starting anything when there is no activity or it is finishing.
     */
    public void openActivity(Class cls) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    public void openActivityWithExtra(Class cls, String key, String value) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /**
     * Each call first dismisses the showing dialog, then replaces it.
     */
    public void showLoadingDialog(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(getActivity(), message);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showShortToast(String message) {
        // Null or empty messages are ignored.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(BaseApp.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLongToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(BaseApp.getInstance().getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示加载dialog
     */
    public void showLoading() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(getActivity(), "加载中");
        loadingDialog.show();
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }
}
