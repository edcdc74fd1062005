/*
 * Null-safe helpers that read or end a SmartRefreshLayout's loading and refreshing state. A null
 * layout or a null state makes the checks return false and makes resetRefreshState return without
 * any call.
 */
package com.selrelor.lib.util.ui.recyclerview;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class SmartRefreshHelper {

    /**
     * 判断SmartRefreshLayout是否正在加载更多
     */
    public static boolean isLoading(RefreshLayout smartLayout) {
        // True only when the layout exists, its state is non-null and that state is Loading.
        return !(smartLayout == null || smartLayout.getState() == null)
                && smartLayout.getState() == RefreshState.Loading;
    }

    /**
     * 判断SmartRefreshLayout是否正在刷新
     */
    public static boolean isRefreshing(RefreshLayout smartLayout) {
        return !(smartLayout == null || smartLayout.getState() == null)
                && smartLayout.getState() == RefreshState.Refreshing;
    }

    /**
     * 重置SmartRefreshLayout状态
     */
    public static void resetRefreshState(RefreshLayout smartLayout) {
        if (smartLayout == null) {
            return;
        } else if (smartLayout.getState() == null) {
            return;
        }
        // The state is read again for each check, so the refresh check sees whatever state
        // finishLoadMore left.
        if (smartLayout.getState() == RefreshState.Loading) {
            smartLayout.finishLoadMore();
        }
        if (smartLayout.getState() == RefreshState.Refreshing) {
            smartLayout.finishRefresh();
        }

        // Runs whenever the layout and its state are non-null, even if nothing was loading or
        // refreshing. It clears the no-more-data mark that finishLoadMoreWithNoMoreData sets.
        smartLayout.setNoMoreData(false);
    }

    /**
     * Calls finishLoadMoreWithNoMoreData() and returns true only when total is -1. Any other total, or a null layout, returns
     * false without any call.
     */
    public static boolean finishLoadMoreIfNoMore(int total, RefreshLayout smartRefreshLayout) {
        if (smartRefreshLayout == null) {
            return false;
        }

        if (total == -1) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
            return true;
        }

        return false;
    }
}
