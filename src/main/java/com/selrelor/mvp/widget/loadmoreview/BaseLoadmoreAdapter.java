/*
 * Forwards LoadMoreAdapter's item create and bind calls to two abstract methods that subclasses
 * supply.
 */
package com.selrelor.mvp.widget.loadmoreview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * LoadMoreAdapter whose rows are built by onCreateViewItem/onBindViewItem and whose items are
 * reached as listdata.
 */
public abstract class BaseLoadmoreAdapter<D, VH extends RecyclerView.ViewHolder> extends LoadMoreAdapter<D, VH> {

    public List<D> getListdata() {
        // The list is created on first use and stored in the inherited data field. Callers
        // therefore never get null, and items they add are the ones the adapter holds.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public void onBindItem(@NonNull VH holder, int position) {
        onBindViewItem(holder, position);
    }

    @Override
    public VH onCreateItem(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewItem(parent, viewType);
    }

    public abstract void onBindViewItem(@NonNull VH holder, int position);

    public abstract VH onCreateViewItem(@NonNull ViewGroup parent, int viewType);
}
