/*
 * Shows organization entries, each with a name, a checkbox, and an arrow that appears when the
 * entry has children. Selection is single: selectedId holds the chosen id, and setSelectedId
 * rewrites every entity's isSelect flag to match it before redrawing. Tapping an entry with
 * children opens CompanySelectBumenActivity for that entry. Tapping a leaf entry, or any checkbox,
 * selects it and posts 0 on RxBus under the "CompanySelectBumenActivity" tag. getSelectedOrganize
 * looks the chosen id back up in the current list.
 */
package com.ralvotra.yzy.company.view.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.company.view.activity.CompanySelectBumenActivity;
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity;
import com.selrelor.lib.util.rxjava.RxBus;

import java.util.List;

public class OrganizeSelectAdapter extends RecyclerView.Adapter<OrganizeSelectAdapter.OrganizeViewHolder> {
    private List<OrganizeEntity> organizes;
    /**
     * 0 means nothing is selected. getSelectedOrganize returns null while this is 0, so an entity
     * whose id is 0 can never be returned as selected.
     */
    private int selectedId =0;

    public void setData(List<OrganizeEntity> organizeEntities) {
        // The list is kept by reference and its isSelect flags are not recomputed here; call
        // setSelectedId afterwards if the new list should reflect selectedId.
        this.organizes = organizeEntities;
        notifyDataSetChanged();
    }
    public OrganizeEntity getSelectedOrganize(){
        if (selectedId != 0 && this.organizes !=null){
            for (OrganizeEntity entity : this.organizes) {
               if (entity.id== selectedId){
                   return entity;
               }
            }
        }
        return null;
    }

    public void setSelectedId(int selectedId) {
        // The id is stored even when no list is set yet. Flags are only written, and the view only
        // refreshed, once a list exists.
        this.selectedId = selectedId;
        if (this.organizes !=null){
            for (int i = 0; i < this.organizes.size(); i++) {
                OrganizeEntity entity = this.organizes.get(i);
                if (selectedId==entity.id){
                    entity.isSelect = true;
                }else {
                    entity.isSelect = false;
                }
                this.organizes.set(i,entity);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.organizes ==null ? 0 : this.organizes.size();
    }

    @NonNull
    @Override
    public OrganizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_bumen_item, parent, false);
        return new OrganizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrganizeViewHolder holder, int position) {
        OrganizeEntity entity = organizes.get(position);
        holder.nameText.setText(entity.name);
        if (entity.childcount > 0) {
            holder.arrowIcon.setVisibility(View.VISIBLE);
        } else {
            holder.arrowIcon.setVisibility(View.GONE);
        }
        //整item跳转
        holder.container.setOnClickListener(view -> {
            if (entity.childcount > 0) {
                Intent intent = new Intent(view.getContext(), CompanySelectBumenActivity.class);
                intent.putExtra("name", entity);
                intent.putExtra("isChoose", holder.checkBox.isChecked());
                view.getContext().startActivity(intent);
            } else {
                //选中整item选中部门
                setSelectedId(entity.id);
                //通知CompanySelectBumenActivity
                RxBus.getInstance().post("CompanySelectBumenActivity",0);
            }
        });
        // The checked state comes from isSelect, which setSelectedId keeps in sync, so recycled
        // rows show the correct box.
        holder.checkBox.setChecked(entity.isSelect);
        holder.checkBox.setOnClickListener(v -> {
            //选中整item选中部门
            setSelectedId(entity.id);
            //通知CompanySelectBumenActivity
            RxBus.getInstance().post("CompanySelectBumenActivity",0);
        });
    }

    public class OrganizeViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private AppCompatCheckBox checkBox;
        private TextView nameText;
        private ImageView arrowIcon;

        public OrganizeViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl_bumen_select);
            checkBox = itemView.findViewById(R.id.check_bumen_select);
            nameText = itemView.findViewById(R.id.tv_bumen_name);
            arrowIcon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
