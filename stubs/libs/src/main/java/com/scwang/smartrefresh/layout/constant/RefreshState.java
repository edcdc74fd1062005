// Stand-in for SmartRefreshLayout 1.1.0-alpha (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.constant;

/** The states a refresh layout passes through. */
public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, Refreshing, Loading
}
