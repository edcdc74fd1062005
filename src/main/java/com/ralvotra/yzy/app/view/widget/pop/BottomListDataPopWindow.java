/*
 * Shows a list of arbitrary values as text in a bottom popup and reports the user's pick or
 * cancel. Both public constructors build the views through the private one and then store one
 * listener. A row click calls select, which dismisses the popup and notifies whichever listener is
 * set. OnSelectListener gets the String.valueOf text of the value, and OnItemSelectListener gets
 * the item itself.
 */
package com.ralvotra.yzy.app.view.widget.pop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;

import java.util.List;

/**
 * Bottom popup listing plain values (shown as text) with a cancel button; picking one closes the
 * popup and reports the value and its position.
 */
public class BottomListDataPopWindow<T> extends BaseBottomPopWindow {

    /**
     * Each public constructor sets only one of these and leaves the other null, so every callback
     * checks both for null.
     */
    private OnSelectListener onSelectListener;
    private OnItemSelectListener<T> onItemSelectListener;

    public BottomListDataPopWindow(Context context, List<T> data, OnSelectListener listener) {
        this(context, data);
        onSelectListener = listener;
    }

    public BottomListDataPopWindow(Context context, List<T> data, OnItemSelectListener<T> listener) {
        this(context, data);
        onItemSelectListener = listener;
    }

    /**
     * The views and click handlers are set up before the caller's listener is stored; this works
     * because the handlers read the fields only when clicked.
     */
    private BottomListDataPopWindow(Context context, List<T> data) {
        super(context);
        BaseQuickAdapter<T, BaseViewHolder> adapter = new BaseQuickAdapter<T, BaseViewHolder>(R.layout.pop_bottom_text_item, data) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                helper.setText(R.id.tv_bottom_item, String.valueOf(item));
                // Subtracting the header count turns the adapter position into an index into data:
                // with one adapter header, adapter position 3 reports index 2.
                helper.itemView.setOnClickListener(v -> select(item, helper.getAdapterPosition() - getHeaderLayoutCount()));
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_bottom_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Cancel dismisses first and then calls onCancel on whichever listener is set; for
        // OnItemSelectListener that call does nothing unless it is overridden.
        findViewById(R.id.tv_bottom_cancel).setOnClickListener(v -> {
            dismiss();
            if (onSelectListener != null) {
                onSelectListener.onCancel();
            }
            if (onItemSelectListener != null) {
                onItemSelectListener.onCancel();
            }
        });
    }

    private void select(T item, int position) {
        dismiss();
        if (onSelectListener != null) {
            onSelectListener.onSelect(String.valueOf(item), position);
        }
        if (onItemSelectListener != null) {
            onItemSelectListener.onItemSelected(item, position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_bottom_list;
    }

    @Override
    public boolean isCloseKeyboard() {
        return true;
    }

    /** Puts the given layout above the list. */
    public void setHeaderLayout(int layoutId) {
        // Clearing the container first makes a second call replace the header instead of stacking
        // another one.
        ViewGroup head = (ViewGroup) findViewById(R.id.fl_bottom_head);
        head.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, head, true);
    }

    public interface OnSelectListener {
        void onSelect(String value, int index);

        void onCancel();
    }

    public interface OnItemSelectListener<T> {
        void onItemSelected(T value, int position);

        /**
         * The empty default means item listeners only have to handle a selection.
         */
        default void onCancel() {
        }
    }
}
