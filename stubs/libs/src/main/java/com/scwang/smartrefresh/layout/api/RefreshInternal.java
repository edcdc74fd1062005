// Stand-in for SmartRefreshLayout 1.1.0-alpha (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/** What a header or footer gives its refresh layout. */
public interface RefreshInternal extends OnStateChangedListener {
    /** The view shown while refreshing or loading. */
    @NonNull
    View getView();

    /** Called when the refresh or load ends; returns how many ms the view stays before it hides. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
