/*
 * Base fragment that inflates the layout given by getLayoutId. In onViewCreated it sets the
 * activity context, a RequestExecutor and the PrefsHelper instance before it calls initViews, so
 * subclass setup can use all three. bindPresenter and unbindPresenter forward to that executor and
 * so work only after onViewCreated. One loading dialog is kept at a time and is dismissed in
 * onDestroy, and toasts use the application context from BaseApp.
 */
package com.ralvotra.yzy.app.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvotra.yzy.app.application.BaseApp;
import com.ralvotra.yzy.app.utils.PrefsHelper;
import com.ralvotra.yzy.app.view.widget.dialog.ProgressDialog;
import com.selrelor.mvp.callback.RequestCallback;
import com.selrelor.mvp.params.RequestParams;
import com.selrelor.mvp.request.RequestExecutor;

public abstract class BaseFragment extends Fragment {

    public PrefsHelper appConfig;
    protected Context context;
    private RequestExecutor mvpDelegate;
    private ProgressDialog loadingDialog;

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 is treated as missing and fails at once, with the class name in the
        // message.
        if (getLayoutId() == 0) {
            throw new NullPointerException(getClass().getSimpleName() + "没有设置布局文件");
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this runs, context is null and the dialog methods return without showing anything.
        context = getActivity();
        mvpDelegate = new RequestExecutor();
        appConfig = PrefsHelper.getInstance();
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Does nothing when there is no host activity or it is finishing.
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

    protected void bindPresenter(RequestParams request, RequestCallback callback) {
        mvpDelegate.observe(request, callback);
    }

    protected void unbindPresenter(RequestParams request, RequestCallback callback) {
        mvpDelegate.unobserve(request, callback);
    }

    public void showLoadingDialog(String message) {
        if (context == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Any dialog already showing is dismissed before the field is overwritten, so only the
        // newest one stays reachable.
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(context, message);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showShortToast(String message) {
        // Uses the application context rather than the fragment's, so no host activity is needed
        // here.
        Toast.makeText(BaseApp.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String message) {
        Toast.makeText(BaseApp.getInstance().getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示加载dialog
     */
    public void showLoading() {
        if (context == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(context, "加载中");
        loadingDialog.show();
    }

}
