/*
 * Single-method callback; RequestExecutor gives RxHelper.applySchedulers a no-op one.
 */
package com.selrelor.mvp.callback;

public interface CancelAction {
    public abstract void cancel();
}
