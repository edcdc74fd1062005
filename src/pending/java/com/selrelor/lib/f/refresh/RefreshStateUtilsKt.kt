package com.selrelor.lib.f.refresh

import com.scwang.smartrefresh.layout.b.i
import com.scwang.smartrefresh.layout.constant.RefreshState

val i?.isLoading: Boolean
    get() {
        return this != null && this.state != null && this.state == RefreshState.Loading
    }

val i?.isRefreshing: Boolean
    get() {
        return this != null && this.state != null && this.state == RefreshState.Refreshing
    }

/**
 * A null receiver or a null state returns without calling anything, including a(false).
 */
fun i?.resetRefreshState() {
    if (this == null) {
        return
    }

    if (this.state == null) {
        return
    }

    //这里之前先判断下刷新控件的刷新状态
    if (this.state == RefreshState.Loading) {
        this.c()
    }

    if (this.state == RefreshState.Refreshing) {
        this.e()
    }

    this.a(false)
}
