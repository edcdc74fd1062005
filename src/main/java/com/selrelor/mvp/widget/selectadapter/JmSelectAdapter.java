/*
 * Keeps a single-choice list for a RecyclerView, with each item's chosen state stored on the item
 * itself rather than in the adapter. The base bind passes that flag to the holder's setSelected
 * and then calls the subclass's three-argument bind. Every change to the data or the flags redraws
 * all rows through notifyDataSetChanged.
 */
package com.selrelor.mvp.widget.selectadapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list: select(position) marks one item and unmarks the rest, toogle flips it,
 * selectNone clears. selectedId is a preset chosen value the rows may compare against.
 */
public abstract class JmSelectAdapter<H extends JmSelectHolder, E extends JmSelectEntity> extends RecyclerView.Adapter<H> {

    protected List<E> dataList = new ArrayList<>();
    protected String selectedId = "";
    private OnSelectListener<E> listener;

    public abstract H onCreateHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(@NonNull H holder, int position, @NonNull E item);

    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        // The holder shows the flag before the subclass bind runs, so a subclass can still
        // overwrite what setSelected drew.
        E item = dataList.get(position);
        holder.setSelected(item.getSelect());
        onBindViewHolder(holder, position, item);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public List<E> getData() {
        return dataList;
    }

    public void setData(List<E> list) {
        // The adapter keeps its own list: the given one is copied in, and null leaves it empty.
        dataList.clear();
        if (list != null) dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnSelectListener<E> listener) {
        this.listener = listener;
    }

    /**
     * Returns the first flagged item, or null when none is flagged or the list is empty.
     */
    public E getSelected() {
        for (E e : dataList) {
            if (e.getSelect()) return e;
        }
        return null;
    }

    /**
     * Every item is rewritten, so only this position stays flagged; a position outside the list,
     * such as -1, clears all of them and the listener is not called.
     */
    public void select(int position) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelect(i == position);
        }
        notifyDataSetChanged();
        if (listener != null && position >= 0 && position < dataList.size()) {
            listener.onSelect(dataList.get(position));
        }
    }

    public void toogle(int position) {
        // A tap on the item already flagged clears the choice; any other position, in range or
        // not, goes through select.
        if (position >= 0 && position < dataList.size() && dataList.get(position).getSelect()) {
            selectNone();
        } else {
            select(position);
        }
    }

    public void selectNone() {
        for (E e : dataList) {
            e.setSelect(false);
        }
        notifyDataSetChanged();
    }
}
