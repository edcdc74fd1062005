/*
 * Callbacks that BaseLoadmoreView forwards from its refresh layout and adapter to the screen that
 * owns the list.
 */
package com.selrelor.mvp.widget.loadmoreview;

public interface LoadMoreListener {
    void onLoadMore();//加载更多

    void onRefresh();//下拉刷新

    void onRefreshEnd();
}
