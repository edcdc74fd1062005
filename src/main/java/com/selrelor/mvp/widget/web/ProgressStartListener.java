/*
 * Callback X5ChromeClient invokes on every progress change of a page.
 */
package com.selrelor.mvp.widget.web;

/**
 * Comment:开始加载回调
 */

public interface ProgressStartListener {
    void onProgressStart();
}
