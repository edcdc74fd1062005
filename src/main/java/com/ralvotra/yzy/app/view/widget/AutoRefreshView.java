/*
 * Wraps a vertical RecyclerView inside the refresh layout it extends. Every constructor funnels
 * into the three-argument one, which creates the list and adds it as a child, so getRecyclerView
 * and setAdapter work as soon as construction returns.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AutoRefreshView extends RefreshLayout {

    private Context context;


    public AutoRefreshView(Context context) {
        this(context, null);
    }

    public AutoRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupRecyclerView();
    }


    /**
     * Runs right after super, so the list exists before any caller can reach it;
     * LinearLayoutManager's default orientation is vertical.
     */
    private void setupRecyclerView() {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView);
    }

    private RecyclerView recyclerView;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置是否支持上拉和下拉
     */
    public void setRefreshAndLoadEnabled(boolean enabled) {
        // One flag drives both pull-down refresh and pull-up load-more together.
        setEnableRefresh(enabled);
        setEnableLoadMore(enabled);
    }

}
