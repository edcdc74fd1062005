/*
 * Fragment base that delays loadData until its view exists and the user can see it. Visibility can
 * arrive through setUserVisibleHint for pager pages or through onHiddenChanged for hide and show.
 * Two flags track view state and visibility. loadIfReady calls loadData only the first time after
 * each view creation, or after setForceLoad(true). Subclasses supply the view, the page tag and
 * the load itself.
 */
package com.selrelor.mvp.jumeimvp.mvp.api;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrelor.mvp.jumeimvp.base.MvpView;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 支持懒加载的Fragment;需要重写initTag(),
 * 获取页面pageTag,
 */
public abstract class LazyFragment extends RxFragment implements MvpView {

    /**
     * Reset to true in every onCreateView, so a recreated view loads again once it is visible.
     */
    private boolean firstLoad = true;
    private boolean forceLoad = false;// 下次可见时强制加载

    public String pageTag;
    private boolean viewCreated;
    private boolean userVisible;

    public LazyFragment() {
        //默认的空构造
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // handleArguments is skipped for a null or empty Bundle.
        if (arguments != null && arguments.size() > 0) {
            handleArguments(arguments);
        }
    }

    /**
     * 各个Fragment实例初始化时传入参数，不需要则可不重写此方法
     */
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        firstLoad = true;

        View rootView = createView(inflater, container, savedInstanceState);
        // Set before onViewCreated runs, so the loadIfReady call there can pass its view check.
        viewCreated = true;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, visibility changes still update userVisible but cannot trigger a load until
        // a new view is created.
        viewCreated = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            setUserInvisible();
        } else {
            setUserVisible();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers visibility that arrived before the view existed, for example through
        // setUserVisibleHint, and a page shown without a pager or hide/show, whose hint stays true.
        initView();
        userVisible = getUserVisibleHint() && !isHidden();
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May be called before the view exists. In that case setUserVisible only records the flag,
        // and onViewCreated performs the load.
        if (getUserVisibleHint()) {
            setUserVisible();
        } else {
            setUserInvisible();
        }
    }

    /**
     * 用户可见后懒加载
     */
    protected void setUserVisible() {
        userVisible = true;
        loadIfReady();
    }

    /**
     * 用户不可见
     */
    protected void setUserInvisible() {
        userVisible = false;
    }

    /*
        创建 view
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /*
        初始化 pageTag
     */
    protected abstract void initTag(String campaignId);

    /*
        懒加载初始化数据
     */
    protected abstract void loadData();

    /*
        可选：初始化 UI 界面
     */
    public void initView() {

    }

    public String getPageTag() {
        if (pageTag == null) {
            // A null tag asks the subclass to set it, with a null campaign id. If it is still null
            // or empty, an empty string is returned.
            initTag(null);
        }
        return TextUtils.isEmpty(pageTag) ? "" : pageTag;
    }

    /*
        显示提示信息
     */
    @Override
    public void showMessage(String messageId) {
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    @Override
    public boolean isReady() {
        // Same test as the first two conditions of loadIfReady, without the first-load or force
        // condition.
        return viewCreated && userVisible;
    }

    /**
     * 加载数据, 重要
     */
    protected void loadIfReady() {
        // Example: a pager page's hint turns true before its view exists, so nothing loads.
        // onViewCreated then finds the view created, the page visible and firstLoad true, and
        // calls loadData once. Later visibility changes skip loading until setForceLoad(true) is
        // called or a new view is created.
        if (isViewCreated() && isUserVisible() && (forceLoad || isFirstLoad())) {
            // Both flags are cleared before loadData, so a visibility callback fired from inside
            // loadData does not start a second load.
            forceLoad = false;
            firstLoad = false;
            loadData();
        }
    }
}
