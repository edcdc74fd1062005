/*
 * Activity base that shows the subclass layout inside a status view, which switches between
 * content, loading, empty, error and no-network states, and wires in an MVP presenter. After
 * BaseActivity's setup, onCreate finds the title bar and status view and lets initTitle hide the
 * bar. It then hands the inflated subclass layout to the status view, points its retry button at
 * reloadData, and creates and attaches the presenter. It runs initViews and finally shows the
 * no-network state when offline. showStatusByError maps a server error message to one of these
 * states. Back-key handling matches CustomBaseActivity.
 */
package com.ralvotra.yzy.app.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.widget.MultipleStatusView;
import com.ralvotra.yzy.app.view.widget.TitleBar;
import com.selrelor.lib.util.network.NetworkUtils;
import com.selrelor.mvp.jumeimvp.mvp.SelreLorPresenter;
import com.selrelor.mvp.widget.click.ClickThrottleListener;
import com.selrelor.mvp.widget.view.activity.AppActivityManager;

/**
 * 通用MVP(状态页面切换)
 *
 * @see BaseActivity
 */
public abstract class MultipleStatusActivity<P extends SelreLorPresenter> extends BaseActivity {

    /**
     * 页面状态管理
     */
    protected MultipleStatusView statusView;

    /**
     * 抽象类P的实例
     */
    public P presenter;

    /**
     * 上次按返回键的时间
     */
    private long lastBackPressTime;

    /**
     * 是否已显示退出提示
     */
    private boolean exitHintShown = false;

    /**
     * 创建P层的引用
     *
     * @return
     */
    public abstract P createPresenter();

    /**
     * 是否隐藏标题栏
     *
     * @return
     */
    public boolean isTitleBarHidden(TitleBar titleBar) {
        // The title bar is only a local variable in onCreate, so subclasses reach it only through
        // this parameter.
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
     * 设置沉浸式状态栏
     */
    public void applyImmersiveStatusBar() {
    }

    /**
     * P层创建后调用，用于把视图交给P层，子类重写
     */
    public void attachView() {
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // Called by the status view's retry button through a throttled click listener, so fast
        // repeated taps do not trigger several reloads.
        reload();
    }

    /**
     * 重新加载数据，子类重写
     */
    public void reload() {
    }

    /**
     * 是否确认退出
     *
     * @return
     */
    public boolean shouldConfirmExit() {
        return setBackFinishTips();
    }

    /**
     * 返回键是否需再按一次退出，子类重写
     */
    public boolean setBackFinishTips() {
        return false;
    }

    /**
     * 显示内容状态
     */
    public void showContent() {
        // All the state helpers use statusView, which is assigned in onCreate. Calling them
        // earlier, for example from initEarly or restoreSavedState, finds it null.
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
     * 通过服务器接口返回的异常信息显示页面状态
     *
     * @param message
     */
    public void showStatusByError(String message) {
        // Connectivity is checked first, so any message while offline shows the no-network state.
        // Online, an empty or null message shows the empty state.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (TextUtils.isEmpty(message)) {
                showEmptyStatus();
            } else {
                // Substring checks run in this order and the first match wins. A message
                // containing both 网络 and 404 shows no-network. "500 Internal Server Error" shows
                // the error state, a message containing 不存在 shows empty, and anything else shows
                // the content.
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

        // Inflated with a null root, so the root element's layout_ attributes are dropped. The
        // status view then holds the result as its content.
        View contentView = LayoutInflater.from(this).inflate(contentLayoutID, null, false);


        statusView.setContentView(contentView);
        // ClickThrottleListener passes only single clicks to onSingleClick, which calls reloadData
        // and then the subclass's reload.
        statusView.setOnRetryClickListener(new ClickThrottleListener() {
            @Override
            protected void onSingleClick(View view) {
                reloadData();
            }
        });


        //初始化
        presenter = createPresenter();

        applyImmersiveStatusBar();
        // The presenter is created after the status view and content exist. A null presenter skips
        // attachView and onNewIntent, so subclasses without one still work.
        if (null != presenter) {
            attachView();
            presenter.onNewIntent(getIntent());
        }
        initViews();


        // Runs after initViews, so when there is no network this state replaces whatever initViews
        // showed.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showNetworkErrorStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
    }


    /**
     * 监听返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 记录当前页面的名称
        pageName = getPageName();
        // Example with shouldConfirmExit true: a first press at 5000 ms shows the hint. A press at
        // 6800 is 1800 ms later, within 2000, so exitApp runs. A press at 7200 is 2200 ms later
        // instead, so the hint shows again and 7200 becomes the new reference.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!shouldConfirmExit()) {
                finish();
                return true;
            }
            if (!exitHintShown) {
                showShortToast("再按一次退出");
                lastBackPressTime = event.getDownTime();
                exitHintShown = true;
                return true;
            } else {
                if ((event.getDownTime() - lastBackPressTime) > 2000) {
                    showShortToast("再按一次退出");
                    lastBackPressTime = event.getDownTime();
                    return true;
                } else {
                    // The event still reaches super.onKeyDown after exitApp.
                    AppActivityManager.getInstance().exitApp();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
