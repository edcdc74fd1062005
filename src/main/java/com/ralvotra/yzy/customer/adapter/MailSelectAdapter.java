/*
 * Shows a list of MailModel entries as a row of names, one item per model. After every change it
 * posts the new item count on RxBus under SELECT_ITEM_SIZE. addModel puts the newest model first,
 * removeModel drops every model with the same mobile, replaceModels copies a given list in and
 * clearModels empties the list. Each of these ends with a full refresh followed by the count post,
 * and a null models list counts as zero items.
 */
package com.ralvotra.yzy.customer.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.customer.entity.MailModel;
import com.selrelor.lib.f.text.StringUtilsKt;
import com.selrelor.lib.util.rxjava.RxBus;

import java.util.ArrayList;
import java.util.List;

public class MailSelectAdapter extends RecyclerView.Adapter<MailSelectAdapter.MailViewHolder> {


    /**
     * Key of the RxBus event that carries the current item count.
     */
    public final static String SELECT_ITEM_SIZE = "select_itme_size";

    private List<MailModel> models;

    public void addModel(MailModel model) {

        if (models == null) {
            models = new ArrayList<>();
            models.add(model);
        } else {
            // Builds a new list with the added model at index 0, e.g. adding C to [A, B] gives [C,
            // A, B].
            List<MailModel> temodels = new ArrayList<>();
            temodels.add(model);
            temodels.addAll(models);
            models = temodels;
        }

        notifyDataSetChanged();
        notifyItemSizeChanged();
    }

    protected void notifyItemSizeChanged() {
        RxBus.getInstance().post(SELECT_ITEM_SIZE, getItemCount());
    }


    public void clearModels() {
        if (models != null) {
            models.clear();
            models = null;
        }
        notifyDataSetChanged();
        notifyItemSizeChanged();
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }


    public void removeModel(MailModel model) {
        if (models != null) {
            // Matches by mobile, so every entry with that mobile is removed. The i-- keeps the
            // index on the element that slid into the removed slot.
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).mobile.equals(model.mobile)) {
                    models.remove(i);
                    i--;
                }
            }
        }
        notifyDataSetChanged();
        notifyItemSizeChanged();
    }

    @NonNull
    @Override
    public MailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.custom_maillist_select_item, parent, false);
        MailViewHolder viewHolder = new MailViewHolder(view);
        return viewHolder;
    }

    public void replaceModels(List<MailModel> rmodels) {
        // A null list leaves the data as it is but still refreshes and posts the count. The items
        // are copied in, so later changes to rmodels don't reach the adapter.
        if (rmodels != null) {
            if (models != null) {
                models.clear();
            } else {
                models = new ArrayList<>();
            }
            models.addAll(rmodels);
        }
        notifyDataSetChanged();
        notifyItemSizeChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MailViewHolder mailViewHolder, int position) {
        final MailModel model = models.get(position);
        // Every name except the last gets a trailing '、', e.g. [A, B] shows as 'A、' and 'B'. A
        // name that StringUtilsKt.isValid rejects shows as '1' with no separator.
        if (position == getItemCount() - 1) {
            if (StringUtilsKt.isValid(model.name)) {
                mailViewHolder.nameView.setText(model.name);
            } else {
                mailViewHolder.nameView.setText("1");
            }
        } else {
            if (StringUtilsKt.isValid(model.name)) {
                mailViewHolder.nameView.setText(String.format("%s、", model.name));
            } else {
                mailViewHolder.nameView.setText("1");
            }
        }
    }

    public class MailViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public MailViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name);
        }
    }
}
