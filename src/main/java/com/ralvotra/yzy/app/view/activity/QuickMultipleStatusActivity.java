/*
 * Activity base for screens without a presenter that puts the subclass layout inside a status view
 * switching between content, loading, empty, error and no-network states. Requests go through its
 * own RequestExecutor. After BaseActivity's setup, onCreate lets initTitle hide the title bar and
 * gives the inflated layout to the status view. It then creates the executor, points retry at
 * reloadData, runs initViews, and shows the no-network state when offline. showStatusByError maps
 * server error messages to a state.
 */
package com.ralvotra.yzy.app.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.widget.MultipleStatusView;
import com.ralvotra.yzy.app.view.widget.TitleBar;
import com.selrelor.lib.util.network.NetworkUtils;
import com.selrelor.mvp.callback.RequestCallback;
import com.selrelor.mvp.params.RequestParams;
import com.selrelor.mvp.request.RequestExecutor;
import com.selrelor.mvp.widget.click.ClickThrottleListener;

/**
 * 快速开发MVP(状态页面切换)
 *
 * @see BaseActivity
 */
public abstract class QuickMultipleStatusActivity extends BaseActivity {

    /**
     * 页面状态管理
     */
    protected MultipleStatusView statusView;

    /**
     * 数据管理者
     */
    private RequestExecutor dataManager;

    /**
     * 是否隐藏标题栏
     *
     * @return
     */
    public boolean isTitleBarHidden(TitleBar titleBar) {
        // The title bar is only a local variable in onCreate, so subclasses reach it only through
        // this parameter, and returning true hides it.
        return initTitle(titleBar);
    }

    /**
     * 设置标题栏，返回true时隐藏，子类重写
     */
    public boolean initTitle(TitleBar titleBar) {
        return false;
    }

    /**
     * 创建内容布局
     *
     * @return
     */
    public int getContentLayoutId() {
        return getContentView();
    }

    /**
     * 内容布局，子类重写
     */
    public int getContentView() {
        return 0;
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // Reached from the status view's retry button unless setReloadDataWhenError has supplied
        // another listener.
        reload();
    }

    /**
     * 重新加载数据，子类重写
     */
    public void reload() {
    }

    /**
     * 显示内容状态
     */
    public void showContent() {
        // These helpers need statusView, assigned in onCreate, so they fail if called before
        // onCreate has found it.
        statusView.showContent();
    }

    /**
     * 显示错误状态
     */
    public void showErrorStatus() {
        statusView.showError();
    }

    /**
     * 显示空数据
     */
    public void showEmptyStatus() {
        statusView.showEmpty();
    }

    /**
     * 显示加载中
     */
    public void showLoadingStatus() {
        statusView.showLoading();
    }

    /**
     * 显示网络异常
     */
    public void showNetworkErrorStatus() {
        statusView.showNoNetwork();
    }

    /**
     * 监听数据
     *
     * @param object
     * @param observer
     */
    protected void observeData(RequestParams object, RequestCallback observer) {
        // dataManager is created in onCreate right before the retry listener and initViews, so
        // requests can start from initViews or initEvent but not from initEarly.
        dataManager.observe(object, observer);
    }

    /**
     * 取消监听数据
     *
     * @param object
     * @param observer
     */
    protected void unobserveData(RequestParams object, RequestCallback observer) {
        // Sends a one-off request (see RequestExecutor.unobserve).
        dataManager.unobserve(object, observer);
    }

    /**
     * 通过服务器接口返回的异常信息显示页面状态
     *
     * @param message
     */
    public void showStatusByError(String message) {
        // Offline always means the no-network state. Online, the first match wins: "网络超时" shows
        // no-network, "HTTP 404" shows error, a message containing 不存在 shows empty, and an
        // unrecognized message shows the content.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (TextUtils.isEmpty(message)) {
                showEmptyStatus();
            } else {
                if (message.contains("网络")) {
                    showNetworkErrorStatus();
                } else if (message.contains("500") || message.contains("404")) {
                    showErrorStatus();
                } else if (message.contains("不存在")) {
                    showEmptyStatus();
                } else {
                    showContent();
                }
            }
        } else {
            showNetworkErrorStatus();
        }
    }

    /**
     * 布局Layout
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.multiplestatus_view;
    }

    /**
     * 用于初始化VIEW
     */
    @Override
    protected void initViews() {
        super.initViews();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //View
        TitleBar titleBar = findViewById(R.id.title_bar);
        statusView = findViewById(R.id.msv_statue);

        if (isTitleBarHidden(titleBar)) {
            titleBar.setVisibility(View.GONE);
        }


        int contentLayoutID = getContentLayoutId();
        if (contentLayoutID == 0) {
            throw new NullPointerException(getClass().getSimpleName() + ":createContentView()返回0");
        }

        // Inflated with a null root, so the content root's layout_ attributes are dropped.
        View contentView = LayoutInflater.from(this).inflate(contentLayoutID, null, false);


        statusView.setContentView(contentView);


        //初始化
        dataManager = new RequestExecutor();
        // ClickThrottleListener passes only single clicks on, so rapid taps on retry produce one
        // reloadData call.
        statusView.setOnRetryClickListener(new ClickThrottleListener() {
            @Override
            protected void onSingleClick(View view) {
                reloadData();
            }
        });


        initViews();
        // Checked after initViews, so when there is no network this state replaces whatever
        // initViews showed.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showNetworkErrorStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 重试事件监听
     *
     * @param onclickListener
     */
    public void setReloadDataWhenError(View.OnClickListener onclickListener) {
        // Gives the status view a different retry listener. Calling it after onCreate hands retry
        // clicks to this listener instead of the one that calls reloadData.
        statusView.setOnRetryClickListener(onclickListener);
    }
}
