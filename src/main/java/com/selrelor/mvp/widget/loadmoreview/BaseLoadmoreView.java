/*
 * Wraps a SmartRefreshLayout and a RecyclerView inflated from a layout, and wires them to a
 * LoadMoreAdapter. setup must run before setListData: it stores the listener, hooks the refresh
 * layout's pull callbacks, and gives the adapter the load-state callback, the page limit read from
 * XML and the refresh layout. The adapter reports empty pages back through loadMoreCallback, which
 * marks the refresh layout as having no more data. Callers then feed each page through
 * setListData.
 */
package com.selrelor.mvp.widget.loadmoreview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper;
import com.selrelor.mvp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class BaseLoadmoreView extends FrameLayout {

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    private int limit = 0;

    private LoadMoreListener listener;
    //外界传入的adapter必须是LoadMoreAdapter的实现
    private LoadMoreAdapter adapter;
    /**
     * Handed to the adapter in setup; the adapter calls onLoadMore or onLoadFinished when a
     * delivered page is empty, and both mark the footer as having no more data.
     */
    private LoadStateListener loadMoreCallback = new LoadStateListener() {
        @Override
        public void onLoadMore() {
            refreshLayout.finishLoadMoreWithNoMoreData();
            if (listener != null) listener.onLoadMore();
        }

        @Override
        public void onLoadFinished() {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        @Override
        public void onRetry() {
            LoadMoreUtils.bindRetry(this);
        }
    };

    public BaseLoadmoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Resets the refresh state, then passes the page to the adapter, which appends or replaces
     * depending on whether the refresh layout is loading; throws if setup has not supplied an
     * adapter yet.
     */
    public void setListData(List<Object> data) {
        closeRefresh();
        if (adapter != null) {
            adapter.setData(data);
        } else {
            throw new NullPointerException("请先调用setAdapter");
        }

    }

    private void initAttributes(AttributeSet attrs) {
        // The children must be inflated before the findViewById calls below; the limit attribute
        // defaults to 10 when absent, and the TypedArray is recycled once it has been read.
        View.inflate(getContext(), R.layout.base_loadmore_view, this);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaseLoadmoreView);
        limit = typedArray.getInt(R.styleable.BaseLoadmoreView_limit, 10);
        typedArray.recycle();
        recyclerView = findViewById(R.id.rlListView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    public void closeRefresh() {
        SmartRefreshHelper.resetRefreshState(refreshLayout);
    }

    public BaseLoadmoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }


    public void setup(RecyclerView.LayoutManager layoutManager, LoadMoreAdapter adapter, LoadMoreListener listener) {
        this.listener = listener;
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Clearing the no-more-data flag lets the footer load again after an earlier empty
            // page marked it finished.
            refreshLayout.setNoMoreData(false);
            if (this.listener != null) {
                this.listener.onRefresh();
            }
        });
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshLayout.setNoMoreData(false);
            if (listener != null) {
                listener.onRefreshEnd();
            }
        });
        // The adapter must have the refresh layout before its first setData, because it checks
        // that layout's loading state there to choose between appending and replacing.
        this.adapter = adapter;
        this.adapter.setLoadMoreCallback(loadMoreCallback);
        this.adapter.setLimit(limit);
        this.adapter.setRefreshLayout(refreshLayout);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void finishLoading() {
        refreshLayout.closeHeaderOrFooter();
    }

}
