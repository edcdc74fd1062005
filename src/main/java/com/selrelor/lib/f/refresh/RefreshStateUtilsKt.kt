/*
 * Reads and resets the state of a SmartRefreshLayout. The two properties report whether a
 * load-more or a refresh is in progress. resetRefreshState ends whichever one is active and then
 * clears the no-more-data flag.
 */
package com.selrelor.lib.f.refresh

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

val RefreshLayout?.isLoading: Boolean
    get() {
        return this != null && this.state != null && this.state == RefreshState.Loading
    }

val RefreshLayout?.isRefreshing: Boolean
    get() {
        return this != null && this.state != null && this.state == RefreshState.Refreshing
    }

/**
 * A null receiver or a null state returns without calling anything, including setNoMoreData(false).
 */
fun RefreshLayout?.resetRefreshState() {
    if (this == null) {
        return
    }

    if (this.state == null) {
        return
    }

    //这里之前先判断下刷新控件的刷新状态
    if (this.state == RefreshState.Loading) {
        this.finishLoadMore()
    }

    if (this.state == RefreshState.Refreshing) {
        this.finishRefresh()
    }

    // Runs in every state once the null checks pass, so the layout accepts load-more again after a
    // reset.
    this.setNoMoreData(false)
}
