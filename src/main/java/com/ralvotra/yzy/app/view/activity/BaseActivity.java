/*
 * Abstract base for the app's screens that sets up shared state in onCreate and undoes it in
 * onDestroy. onCreate runs a fixed sequence: it keeps the saved state, runs the restore and early
 * hooks, optionally makes the status bar transparent, and sets the layout from getLayoutId. It
 * then fills the shared fields (context, inflater, prefs helper, screen size), registers with the
 * activity manager, and registers a broadcast receiver. One loadingDialog field is shared by every
 * show and dismiss helper, and each new dialog replaces the previous one. onResume and onPause
 * report page start and end to analytics under the name getPageName derives from toString.
 */
package com.ralvotra.yzy.app.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralvotra.yzy.app.utils.PrefsHelper;
import com.ralvotra.yzy.app.view.widget.dialog.ProgressDialog;
import com.ralvotra.yzy.receiver.AppReceiver;
import com.selrelor.lib.android.ContextUtilsKt;
import com.selrelor.mvp.jumeimvp.base.MvpView;
import com.selrelor.mvp.jumeimvp.base.MvpViewUtils;
import com.selrelor.mvp.widget.ToastUtils;
import com.selrelor.mvp.widget.view.activity.AppActivityManager;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity父类
 *
 * @see RxAppCompatActivity
 */
public abstract class BaseActivity extends RxAppCompatActivity implements MvpView {

    /**
     * Activity上下文
     */
    public Context context;


    /**
     * 加载提示
     */
    private ProgressDialog loadingDialog;

    /**
     * 页面名称
     */
    public String pageName;


    /**
     * 广播接收器
     */
    private AppReceiver appReceiver;

    /**
     * Created from this activity in onCreate and set to null in onDestroy, so it is usable only
     * between those two calls. CustomBaseActivity inflates its content with it.
     */
    protected LayoutInflater layoutInflater;

    /**
     * 偏好设置工具
     */
    public PrefsHelper appHelper;

    /**
     * 屏幕高度
     */
    public int screenHeight;

    /**
     * 屏幕宽度
     */
    public int screenWidth;


    /**
     * onCreate时传入的状态
     */
    @Nullable
    private Bundle savedInstanceState;


    /**
     * 获取当前的activity
     */
    public Activity activity;

    static {
        // Runs once when the class loads and applies process-wide. It lets AppCompat load vector
        // drawables from resources for every activity, not just subclasses of this one.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * 获取ContentView的layout
     */
    protected abstract int getLayoutId();

    /**
     * 用于初始化VIEW
     */
    protected void initViews() {
        // BaseActivity.onCreate does not call this. The subclasses in this package call initViews
        // as the last step of their own onCreate, so initEvent runs after their content view is in
        // place.
        initEvent();
    }

    /**
     * 初始化事件与数据，子类重写
     */
    protected void initEvent() {
    }

    /**
     * 监听返回键
     *
     * @param view
     */
    public void back(View view) {
        // The View parameter gives this a click-handler signature and is not read. Closing the
        // soft keyboard before finish keeps it from staying up over the previous screen.
        ContextUtilsKt.closeKeyboard(this);
        this.finish();
    }


    /**
     * Runs after restoreSavedState and before the status bar and content view are set up. context,
     * activity, layoutInflater, appHelper and the screen sizes are still unassigned at this point.
     */
    protected void initEarly() {
        // Override this to do your initialization early in the onCreate(Bundle savedInstanceState) call
    }


    /**
     * 显示加载提示
     */
    public void showLoadingDialog() {
        // Each show method first dismisses any showing loadingDialog and then replaces it, so
        // dismissLoadingDialog reaches the only one left. Going through runOnUiThread lets callers
        // on worker threads use it.
        runOnUiThread(() -> {
            dismissShowingDialog();
            loadingDialog = new ProgressDialog(context, "加载中");
            loadingDialog.show();
        });
    }

    /**
     * 显示自定义Toast提示
     */
    public void showCustomToast(String text) {
        // Null or empty text shows nothing. The check runs inside the UI-thread task, as in the
        // long and short toast helpers.
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.showToast(context, text);
            }
        });
    }

    /**
     * 显示加载提示
     *
     * @param message
     */
    public void showLoadingDialogWithMessage(String message) {
        runOnUiThread(() -> {
            dismissShowingDialog();
            loadingDialog = new ProgressDialog(context, message);
            loadingDialog.show();
        });
    }

    /**
     * 显示长Toast提示
     *
     * @param text
     */
    public void showLongToast(String text) {
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 显示短Toast提示
     *
     * @param text
     */
    public void showShortToast(String text) {
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示加载提示
     */
    public void showUncancelableLoadingDialog() {
        runOnUiThread(() -> {
            dismissShowingDialog();
            loadingDialog = new ProgressDialog(context, "加载中", false);
            loadingDialog.show();
        });
    }

    /**
     * 显示加载提示
     *
     * @param message
     */
    public void showUncancelableLoadingDialogWithMessage(String message) {
        runOnUiThread(() -> {
            dismissShowingDialog();
            loadingDialog = new ProgressDialog(context, message, false);
            loadingDialog.show();
        });
    }

    /**
     * 关闭加载提示
     */
    public void dismissLoadingDialog() {
        runOnUiThread(() -> {
            // Skipped once the activity is finishing. onDestroy calls dismissShowingDialog
            // directly, so the dialog is still closed then.
            if (!isFinishing()) dismissShowingDialog();
        });
    }

    /**
     * Runs on the calling thread. The public helpers reach it through runOnUiThread, but
     * showAutoDismissDialog and onDestroy call it directly. A null or already hidden dialog is
     * left alone.
     */
    private void dismissShowingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /**
     * 显示时限提示
     */
    public void showTimedLoadingDialog() {
        showAutoDismissDialog("加载中");
    }

    /**
     * 显示自动消失的加载提示
     */
    public void showAutoDismissDialog(String message) {
        // Unlike the other show helpers, this one is not posted to the UI thread, and new
        // Handler() binds to the calling thread's Looper. It must therefore be called from the
        // main thread.
        dismissShowingDialog();
        loadingDialog = new ProgressDialog(context, message, false);
        loadingDialog.show();
        // 10000 ms, so the dialog closes on its own after 10 seconds unless the activity is
        // finishing or the dialog is already gone.
        new Handler().postDelayed(() -> {
            if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }, 10000);
    }

    /**
     * 沉浸式状态栏
     */
    @SuppressLint("InlinedApi")
    private void applyImmersiveStatusBar() {
        // Private, so the public no-argument methods of the same name in subclasses do not replace
        // it; onCreate calls this version whenever shouldUseImmersiveStatusBar is true. Below API
        // 21 it changes nothing.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content draw beneath the status bar,
            // which the last call then paints transparent.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(flags);
            // The window applies setStatusBarColor only while it draws system bar backgrounds and
            // translucent status is cleared, hence this order before the color is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param statusBarColor
     */
    public void setStatusBarColor(int statusBarColor) {
        // Does nothing below API 21. The argument is a color int, not a resource id, and the flag
        // changes come first because the window ignores the color otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean shouldUseImmersiveStatusBar() {
        // Read once in onCreate before the layout is set, so a different return value later does
        // not affect the current window.
        return isTransStatusBar();
    }

    /**
     * 是否透明状态栏，子类重写
     */
    public boolean isTransStatusBar() {
        return false;
    }

    /**
     * 有savedInstanceState时调用，初始化实例属性
     * <p>
     * 如果onCreate(Bundle)时savedInstanceState为null，
     * 此方法不会被调用。
     *
     * @param savedInstanceState
     */
    protected void restoreSavedState(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            restoreSavedState(savedInstanceState);//恢复实例属性
        }
        initEarly();

        // 是否需要沉浸式状态栏
        if (shouldUseImmersiveStatusBar()) {
            applyImmersiveStatusBar();
        }
        // Resource id 0 is never a valid layout. A 0 therefore fails fast with an exception naming
        // the subclass instead of failing later in inflation.
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            throw new NullPointerException(getClass().getSimpleName() + " getLayoutID() 方法返回的 rootView is null");
        }
        setContentView(layoutId);
        // context and activity both refer to this activity and are assigned only here, after
        // setContentView. They are null inside restoreSavedState and initEarly.
        context = this;
        activity = this;
        layoutInflater = LayoutInflater.from(context);
        appHelper = PrefsHelper.getInstance();
        // Pixel sizes from the display metrics, read once at creation.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Paired with removeActivity in onDestroy, so the manager's list holds each activity from
        // creation to destruction.
        AppActivityManager.getInstance().addActivity(this);

        // 注册广播
        appReceiver = new AppReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jm_app_background");
        intentFilter.addAction("loginout_broadcast");
        // The receiver listens for the two custom actions added above. This registration is paired
        // with unregisterReceiver in onDestroy.
        this.registerReceiver(appReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed directly rather than through dismissLoadingDialog, whose isFinishing check
        // would skip it when the activity is finishing.
        dismissShowingDialog();
        layoutInflater = null;
        AppActivityManager.getInstance().removeActivity(this);
        this.unregisterReceiver(appReceiver);
    }

    /**
     * 视图是否可用
     *
     * @return
     */
    @Override
    public boolean isReady() {
        return MvpViewUtils.isViewValid(this);
    }

    /**
     * 显示消息提示
     *
     * @param message
     */
    @Override
    public void showMessage(String message) {

    }

    /**
     * 显示错误提示，子类重写
     */
    public void showError(String errorMsg) {
        // Goes through showCustomToast, so a null or empty message shows nothing. Subclasses
        // override this to show errors differently.
        showCustomToast(errorMsg);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The page end is reported in onPause, paired with the page start reported in onResume.
        MobclickAgent.onPageEnd(getPageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 获取当前类的名称
     *
     * @return 类名
     */
    public String getPageName() {
        // Expects the default "package.Class@hash" form of toString. For a.b.FooActivity@1a2b, the
        // text between the last dot and the @ is FooActivity. A toString override without an @
        // makes indexOf return -1 and substring throw.
        String name = toString();
        return name.substring(name.lastIndexOf(".") + 1, name.indexOf("@"));
    }

    /**
     * 跳转到指定的Activity
     *
     * @param clazz
     */
    public void openActivity(Class clazz) {
        // Uses the activity field as the Intent's context, so it works only after onCreate has
        // assigned it.
        this.startActivity(new Intent(activity, clazz));
    }

    /**
     * 控制是否启用右滑关闭activity功能
     *
     * @return
     */
    public boolean isSwipeBackEnabled() {
        return false;
    }

}
