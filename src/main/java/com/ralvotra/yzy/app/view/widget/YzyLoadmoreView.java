/*
 * A FrameLayout that wraps a RecyclerView inside a refresh layout and connects both to a
 * LoadMoreAdapter. The constructors inflate the layout and read the page size from XML. bind()
 * then installs the layout manager and adapter, and forwards refresh-layout events and adapter
 * load callbacks to a LoadMoreListener. bind must be called before setListData, which throws
 * without an adapter.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper;
import com.selrelor.mvp.widget.loadmoreview.LoadMoreAdapter;
import com.selrelor.mvp.widget.loadmoreview.LoadMoreListener;
import com.selrelor.mvp.widget.loadmoreview.LoadMoreUtils;
import com.selrelor.mvp.widget.loadmoreview.LoadStateListener;

import java.util.List;

public class YzyLoadmoreView extends FrameLayout {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private LoadMoreAdapter adapter;
    /**
     * Filled from the ylv_page_size attribute, 10 if absent, and handed to the adapter as its
     * limit in bind.
     */
    private int pageSize = 0;
    private LoadStateListener loadMoreCallback = new LoadStateListener() {
        @Override
        public void onLoadMore() {
            // Marks the refresh layout as having no more data, switches on the adapter footer and
            // redraws it, then calls the outside listener's onLoadMore if one is set.
            refreshLayout.finishLoadMoreWithNoMoreData();
            //有下拉加载更多了以后，显示加载更多
            if (null != adapter) {
                adapter.hasFooter = true;
                adapter.notifyDataSetChanged();
            }
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }

        @Override
        public void onLoadFinished() {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        @Override
        public void onRetry() {
            // Hands the retry back to LoadMoreUtils with this same callback object.
            LoadMoreUtils.bindRetry(this);
        }
    };
    private LoadMoreListener loadMoreListener;

    public YzyLoadmoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public void setEnableLoadmore(boolean enable) {
        // Works right after construction, because initAttrs has already found refreshLayout.
        refreshLayout.setEnableLoadMore(enable);
    }

    public YzyLoadmoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public void setListData(List<Object> dataset) {
        // Clears the refresh layout state before the new data reaches the adapter.
        resetRefreshLayout();
        if (null != adapter) {
            adapter.setData(dataset);
        } else {
            throw new NullPointerException("请先调用setAdapter");
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    private void initAttrs(AttributeSet attrs) {
        //初始化View
        View.inflate(getContext(), R.layout.yzy_loadmore_view, this);
        //加载xml样式
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.YzyLoadmoreView);
        // recycle() must follow every obtainStyledAttributes call, so the value is read first.
        pageSize = typedArray.getInt(R.styleable.YzyLoadmoreView_ylv_page_size, 10);
        typedArray.recycle();

        //控件初始化
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refreshLayout);

    }

    //默认无空态样式，有需要可以自己createEmptyView
    public void bind(RecyclerView.LayoutManager lm, LoadMoreAdapter loadMoreAdapter, LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        // A load-more gesture first clears the no-more-data flag and then calls the listener's
        // onRefresh.
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            refreshlayout.setNoMoreData(false);
            if (this.loadMoreListener != null) {
                this.loadMoreListener.onRefresh();
            }
        });
        // A pull to refresh clears no-more-data, turns load-more back on and calls onRefreshEnd.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshLayout.setNoMoreData(false);
            refreshLayout.setEnableLoadMore(true);
            if (loadMoreListener != null) {
                loadMoreListener.onRefreshEnd();
            }
        });
        this.adapter = loadMoreAdapter;
        // The adapter gets the shared callback, the page-size limit and the refresh layout, so it
        // can drive load state on its own.
        adapter.setLoadMoreCallback(loadMoreCallback);
        adapter.setLimit(pageSize);
        adapter.setRefreshLayout(refreshLayout);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(loadMoreAdapter);
    }

    public void resetRefreshLayout() {
        SmartRefreshHelper.resetRefreshState(refreshLayout);
    }

    public void finishLoadMore() {
        // Despite its name, this starts an automatic refresh on the refresh layout.
        refreshLayout.autoRefresh();
    }

    public View createEmptyView(String tip) {
        // Returns a new detached view with the tip text. Nothing here attaches it; the caller has
        // to place it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null, false);
        TextView textView = view.findViewById(R.id.tv_empty);
        textView.setText(tip);
        return view;
    }


}
