// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (not served by any registry): only the members this app calls.
package com.chad.library.adapter.base.entity;

/** An item that tells which layout of a BaseMultiItemQuickAdapter shows it. */
public interface MultiItemEntity {
    int getItemType();
}
