/*
 * Activity base that places each screen in a shared layout, with a title bar above a frame, and
 * wires in an MVP presenter. After BaseActivity's setup, onCreate creates the presenter and lets
 * initTitle configure or hide the title bar. It then inflates the subclass layout from
 * getContentView into the frame, calls attachView, passes the launching Intent to the presenter,
 * and runs initViews last. onDestroy detaches the presenter. When shouldConfirmExit returns true,
 * a second back press within 2 seconds exits the app.
 */
package com.ralvotra.yzy.app.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.widget.TitleBar;
import com.selrelor.mvp.jumeimvp.mvp.SelreLorPresenter;
import com.selrelor.mvp.widget.view.activity.AppActivityManager;

/**
 * 通用MVP(TitleBar)
 *
 * @see BaseActivity
 */
public abstract class CustomBaseActivity<P extends SelreLorPresenter> extends BaseActivity {

    /**
     * 抽象类P的实例
     */
    public P presenter;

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
     * 创建P层的引用
     *
     * @return
     */
    public abstract P createPresenter();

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
        // initTitle both configures the bar and decides its visibility; returning true sets it to
        // GONE.
        return initTitle(titleBar);
    }

    /**
     * 设置标题栏，返回true时隐藏，子类重写
     */
    public boolean initTitle(TitleBar titleBar) {
        return false;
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

        // Created before the views are looked up, so createPresenter cannot use titleBar.
        // Returning null skips attachView and onNewIntent below.
        presenter = createPresenter();

        //View
        FrameLayout fl_content = findViewById(R.id.fl_content_value);
        titleBar = findViewById(R.id.common_title_bar);

        if (isTitleBarHidden(titleBar)) {
            titleBar.setVisibility(View.GONE);
        }

        // getContentLayoutId defaults to getContentView, which returns 0 unless overridden. A
        // subclass must supply a layout or onCreate throws.
        int contentLayoutID = getContentLayoutId();
        if (contentLayoutID == 0) {
            throw new NullPointerException(getClass().getSimpleName() + ":createContentView()返回0");
        }
        // With a null root, the layout_ attributes on the content layout's root element are
        // dropped. layoutInflater comes from BaseActivity.onCreate, which has already run.
        fl_content.addView(layoutInflater.inflate(contentLayoutID, null, false));

        // Calls this class's public hook, which is empty unless a subclass overrides it. It is
        // separate from the private status-bar setup BaseActivity runs.
        applyImmersiveStatusBar();

        //初始化
        if (null != presenter) {
            attachView();
            presenter.onNewIntent(getIntent());
        }
        // Runs last, so initEvent sees the content, the title bar and the attached presenter.
        initViews();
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
        // Example with shouldConfirmExit true: a first press at 10000 ms shows the hint and stores
        // 10000. A press at 11500 is 1500 ms later, which is not over 2000, so exitApp runs. A
        // press at 12500 instead is 2500 ms later, which shows the hint again and stores 12500.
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
                    // After exitApp, the back event still falls through to super.onKeyDown.
                    AppActivityManager.getInstance().exitApp();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
