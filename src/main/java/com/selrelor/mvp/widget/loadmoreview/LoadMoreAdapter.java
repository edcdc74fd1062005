/*
 * Base RecyclerView adapter that keeps a list of items and switches to a single footer row when
 * the list ends up empty. setData asks the attached SmartRefreshLayout whether it is loading: if
 * so, the page is appended; otherwise the list is replaced. An empty page is reported through the
 * LoadStateListener. Subclasses supply item holders via onCreateItem and onBindItem, while the
 * footer view comes from setFooterLayout. setRefreshLayout should be called before setData.
 */
package com.selrelor.mvp.widget.loadmoreview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * View type reserved for the footer row; subclasses' own item types must differ from this
     * value.
     */
    public static final int FOOTER_TYPE = 100900;
    public boolean hasFooter = false;
    protected List<D> data;
    private SmartRefreshLayout refreshLayout;
    private int limit;
    private FrameLayout footerView;
    private boolean refreshing;
    private LoadStateListener loadMoreCallback;
    protected ItemCallback<D> itemCallback;

    public void setItemCallback(ItemCallback<D> itemCallback) {
        this.itemCallback = itemCallback;
    }

    /**
     * Yields FOOTER_TYPE only when setData left the list empty and a footer layout has been set;
     * otherwise 0.
     */
    protected int getFooterType() {
        int type = 0;
        if (hasFooter && footerView != null) {
            type = FOOTER_TYPE;
        }
        return type;
    }

    public D getLastItem() {
        // Returns null both when no data has been set and when the list is empty.
        if (data == null || data.size() == 0) {
            return null;
        }
        return data.get(data.size() - 1);
    }

    public D getItem(int position) {
        return data.get(position);
    }

    /**
     * Positions at or past the end are ignored, and a negative one reaches List.remove and throws;
     * removing the last remaining item fires onLoadMore on the callback.
     */
    public void removeItem(int position) {
        if (data != null && position < data.size()) {
            data.remove(position);
            if (data.size() == 0 && loadMoreCallback != null) {
                loadMoreCallback.onLoadMore();
            }
        }
        notifyDataSetChanged();
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * In footer mode exactly one row, the footer, is reported whatever the data holds.
     */
    @Override
    public int getItemCount() {
        if (getFooterType() == FOOTER_TYPE) {
            return 1;
        }
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a footer, every row gets the base class's default type 0.
        if (getFooterType() == 0) {
            return super.getItemViewType(position);
        }
        return FOOTER_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull VH viewHolder, int position) {
        // The footer row has nothing to bind, so subclasses are never called for it.
        if (getFooterType() == FOOTER_TYPE) return;
        onBindItem(viewHolder, position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == FOOTER_TYPE) {
            // The cast to VH is unchecked because of type erasure.
            return (VH) new FooterHolder(footerView);
        } else {
            return onCreateItem(viewGroup, viewType);
        }
    }

    /**
     * 生成尾部视图
     *
     * @param layoutId 尾部布局
     */
    public void setFooterLayout(Context context, int layoutId) {
        // The footer is inflated without a parent, so its layout params are usually null; in that
        // case the wrapper keeps MATCH_PARENT in both directions.
        View footer = LayoutInflater.from(context).inflate(layoutId, null, false);
        // The wrapper is built once; later calls only swap its child and keep the size set by the
        // first call.
        if (footerView == null) {
            footerView = new FrameLayout(context);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams viewLayoutParams = footer.getLayoutParams();
            if (viewLayoutParams != null) {
                layoutParams.width = viewLayoutParams.width;
                layoutParams.height = viewLayoutParams.height;
            }
            footerView.setLayoutParams(layoutParams);
            footerView.removeAllViews();
            footerView.addView(footer);
        } else {
            footerView.removeAllViews();
            footerView.addView(footer);
        }
    }

    public void setRefreshLayout(View refreshLayout) {
        if (refreshLayout instanceof SmartRefreshLayout) {
            this.refreshLayout = (SmartRefreshLayout) refreshLayout;
        } else {
            new Exception("view must instanceof SmartRefreshLayout");
        }
    }

    public void setLoadMoreCallback(LoadStateListener loadMoreCallback) {
        this.loadMoreCallback = loadMoreCallback;
    }

    public void setData(List<D> data) {
        if (refreshLayout == null) {
            new NullPointerException("must bandRefreshLayout");
        }
        // A load-more in progress means this data is the next page; otherwise it is treated as a
        // full refresh.
        if (SmartRefreshHelper.isLoading(refreshLayout)) {
            refreshing = true;
        } else {
            refreshing = false;
        }
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        if (refreshing) {//分页
            if (data != null && data.size() > 0) {
                this.data.addAll(data);
            } else {
                if (loadMoreCallback != null) {
                    loadMoreCallback.onLoadFinished();//没有数据了
                }
            }
        } else {//刷新
            this.data.clear();//重置数据
            if (data != null && data.size() > 0) {
                this.data.addAll(data);
            } else {
                if (loadMoreCallback != null) {
                    loadMoreCallback.onLoadMore();//没有数据了
                }
            }
        }
        //添加footer
        if (this.data.size() == 0) {
            hasFooter = true;
            notifyItemInserted(0);
        } else {
            hasFooter = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Throws for a position outside the list; if no data was ever set, the list is left untouched.
     */
    public void setItem(D d, int position) {
        if (data != null) {
            data.set(position, d);
        }
        notifyDataSetChanged();
    }

    public abstract void onBindItem(@NonNull VH holder, int position);

    public abstract VH onCreateItem(@NonNull ViewGroup parent, int viewType);

    public interface ItemCallback<D> {
        void accept(D d);
    }

    /**
     * Holds the shared footer wrapper for the single footer row.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
