/*
 * Activity base for screens without a presenter. It wraps the subclass layout in the shared
 * title-bar layout and sends requests through its own RequestExecutor. After BaseActivity's setup,
 * onCreate lets initTitle configure or hide the title bar and inflates the getContentView layout
 * into the frame. It then creates the executor and runs initViews. observeData and unobserveData
 * pass parameters and callbacks to that executor. When shouldConfirmExit returns true, a second
 * back press within 2 seconds exits the app.
 */
package com.ralvotra.yzy.app.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.widget.TitleBar;
import com.selrelor.mvp.callback.RequestCallback;
import com.selrelor.mvp.params.RequestParams;
import com.selrelor.mvp.request.RequestExecutor;
import com.selrelor.mvp.widget.view.activity.AppActivityManager;

/**
 * 快速开发MVP(TitleBar)
 *
 * @see BaseActivity
 */
public abstract class QuickCustomBaseActivity extends BaseActivity {

    /**
     * 数据管理者
     */
    private RequestExecutor dataManager;

    /**
     * 标题栏
     */
    protected TitleBar titleBar;

    /**
     * 上次按返回键的时间
     */
    private long lastBackPressTime;

    /**
     * 是否已显示退出提示
     */
    private boolean exitHintShown = false;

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
     * 是否隐藏标题栏
     *
     * @return
     */
    public boolean isTitleBarHidden(TitleBar titleBar) {
        // Returning true from initTitle sets the title bar to GONE. The bar stays reachable
        // through the titleBar field either way.
        return initTitle(titleBar);
    }

    /**
     * 设置标题栏，返回true时隐藏，子类重写
     */
    public boolean initTitle(TitleBar titleBar) {
        return false;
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
     * 监听数据
     *
     * @param object
     * @param observer
     */
    protected void observeData(RequestParams object, RequestCallback observer) {
        // dataManager is created in onCreate just before initViews. These methods work from
        // initViews and initEvent onward, but it is still null in initEarly or restoreSavedState.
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
     * 标题栏布局
     *
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.common_titleselector_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //View
        FrameLayout fl_content = findViewById(R.id.fl_content_value);
        titleBar = findViewById(R.id.common_title_bar);

        if (isTitleBarHidden(titleBar)) {
            titleBar.setVisibility(View.GONE);
        }

        // getContentView returns 0 unless overridden, and 0 makes onCreate throw, so each subclass
        // must supply a layout.
        int contentLayoutID = getContentLayoutId();
        if (contentLayoutID == 0) {
            throw new NullPointerException(getClass().getSimpleName() + ":createContentView()返回0");
        }

        // Inflated with a null root, so the content root's layout_ attributes are dropped when it
        // is added to the frame.
        View contentView = LayoutInflater.from(this).inflate(contentLayoutID, null, false);
        fl_content.addView(contentView);

        //初始化
        dataManager = new RequestExecutor();

        // Runs after the content is attached and the executor exists, so initEvent can start
        // requests.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // Same two-press rule as the other bases. With presses at 3000 and then 4900 ms, the 1900
        // ms gap is within 2000, so exitApp runs. A press at 5100 instead is 2100 ms later, so the
        // hint repeats.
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
