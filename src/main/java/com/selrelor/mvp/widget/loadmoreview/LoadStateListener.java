package com.selrelor.mvp.widget.loadmoreview;

/**
 * [分页加载回调]
 */
public interface LoadStateListener {

    /**
     * LoadMoreAdapter calls this when a refresh or a removal leaves the list empty.
     */
    void onLoadMore();//加载更多

    void onRetry();//加载失败回调

    void onLoadFinished();//加载完成
}
