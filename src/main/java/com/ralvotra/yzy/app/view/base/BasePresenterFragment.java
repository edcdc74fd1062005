/*
 * Base for fragments built on MvpBaseFragment that own a presenter of type P. onCreateContentView
 * creates the presenter, hands it the host activity's intent, inflates the layout from getLayoutId
 * and calls initViews. onContentViewCreated then calls initListeners. onDestroy dismisses the
 * loading dialog and detaches the presenter. Page start and end are reported to MobclickAgent
 * under the class's simple name on resume and pause.
 */
package com.ralvotra.yzy.app.view.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvotra.yzy.app.application.BaseApp;
import com.ralvotra.yzy.app.view.widget.dialog.ProgressDialog;
import com.selrelor.mvp.jumeimvp.mvp.SelreLorPresenter;
import com.selrelor.mvp.jumeimvp.mvp.fragment.MvpBaseFragment;
import com.umeng.analytics.MobclickAgent;

public abstract class BasePresenterFragment<P extends SelreLorPresenter> extends MvpBaseFragment {
    private ProgressDialog loadingDialog;
    protected P presenter;

    /**
     * Left empty, so messages routed through showMessage are not displayed.
     */
    @Override
    protected void showMessage(String msg) {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = createPresenter();
        // createPresenter may return null; the intent hand-off and the detach in onDestroy are
        // then skipped.
        if (presenter != null) {
            presenter.onNewIntent(getActivity().getIntent());
        }
        // This check comes after the presenter is created, so a missing layout (id 0) throws only
        // after presenter setup has run.
        if (getLayoutId() == 0) {
            throw new NullPointerException(getClass().getSimpleName() + "没有设置布局文件");
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return view;
    }

    @Override
    protected void onContentViewCreated() {
        initListeners();
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
        // The detach follows super.onDestroy, so the presenter is still attached while the parent
        // class tears down.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected abstract void initViews();

    protected abstract void initListeners();

    public void showLoadingDialog(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A new dialog replaces the stored one on every call, and the previous one is
        // dismissed first.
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
        // Null or empty messages show no toast.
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

    /**
     * Subclasses may override this to report a different name to the analytics calls below.
     */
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
