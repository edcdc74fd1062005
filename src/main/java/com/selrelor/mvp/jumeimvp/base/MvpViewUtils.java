/*
 * Static helper whose check reports every MvpView as valid.
 */
package com.selrelor.mvp.jumeimvp.base;

/**
 * <p>View规范的工具类</p>
 */

public final class MvpViewUtils {


    public static boolean isViewValid(MvpView view) {
        return true;
    }
}
