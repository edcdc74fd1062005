/*
 * Callbacks a presenter uses to show a message and check readiness.
 */
package com.selrelor.mvp.jumeimvp.base;

public interface MvpView {
    /**
     * MvpView接口，包含在Presenter提供数据时的一些必要回调方法，等待模式
     */
    void showMessage(String message);

    boolean isReady();
}
