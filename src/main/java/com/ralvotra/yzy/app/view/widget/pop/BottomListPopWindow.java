/*
 * Lists BottomCheckEntity choices in a bottom popup through an anonymous TickAdapter whose
 * itemClick override dismisses the popup and tells the optional listeners. The adapter is kept in
 * a field and returned by both getters, so callers can change its data or checked state after
 * construction. Unlike BottomListDataPopWindow, cancel here only dismisses and notifies no one.
 */
package com.ralvotra.yzy.app.view.widget.pop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;

import java.util.List;

/**
 * Bottom popup listing BottomCheckEntity choices; picking one reports it (entity and name) and
 * closes the popup. showTick marks the chosen row with a tick.
 */
public class BottomListPopWindow extends BaseBottomPopWindow {

    private final TickAdapter adapter;
    /**
     * Both listeners may be set at once; a pick calls the entity listener before the name
     * listener.
     */
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemSelectListener onItemSelectListener;

    public BottomListPopWindow(Context context, List<BottomCheckEntity> data, boolean showTick) {
        super(context);
        // The override reads the listener fields at click time, so listeners added later through
        // the setters still receive the pick.
        adapter = new TickAdapter(data, showTick) {
            @Override
            public void itemClick(BaseViewHolder helper, BottomCheckEntity item) {
                dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(item);
                }
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(item.getCheckName());
                }
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_bottom_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Attaches the adapter to this list, so the adapter can work with the RecyclerView it is
        // shown in.
        adapter.bindToRecyclerView(recyclerView);
        findViewById(R.id.tv_bottom_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_bottom_list;
    }

    @Override
    public boolean isCloseKeyboard() {
        return true;
    }

    public TickAdapter getAdapter() {
        return adapter;
    }

    public TickAdapter getDefultAdapter() {
        return adapter;
    }

    /** Puts the given layout above the list. */
    public void setHeadView(int layoutId) {
        // Clearing first means a second call replaces the header rather than adding to it.
        ViewGroup head = (ViewGroup) findViewById(R.id.fl_bottom_head);
        head.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, head, true);
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    public void showPopWindow() {
        showPopupWindow();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomCheckEntity entity);
    }

    public interface OnItemSelectListener {
        void onItemSelect(String name);
    }
}
