/*
 * Static helper invoked by BaseLoadmoreView's onRetry callback, which passes itself as the
 * argument.
 */
package com.selrelor.mvp.widget.loadmoreview;

public final class LoadMoreUtils {

    public static void bindRetry(LoadStateListener listener) {

    }
}
