/*
 * Turns RecyclerView scroll callbacks into four overridable hooks, all empty by default.
 * onScrolled is final, so subclasses react only through these hooks.
 */
package com.ralvotra.yzy.listener;

import android.support.v7.widget.RecyclerView;

public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Edge checks win over direction, so at the top onReachTop fires even while dy is
        // positive, and a list too short to scroll always reports top.
        if (!recyclerView.canScrollVertically(-1)) {
            onReachTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            onReachBottom();
        } else if (dy < 0) {
            onScrollUp();
        } else if (dy > 0) {
            onScrollDown();
        }
    }

    public void onScrollDown() {

    }

    public void onReachBottom() {

    }

    public void onReachTop() {

    }

    public void onScrollUp() {
    }

}
