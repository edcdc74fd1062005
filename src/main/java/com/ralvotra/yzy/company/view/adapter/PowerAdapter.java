/*
 * Binds role entries, each with a checkbox, and for isYzy entries a ScreenView of brands. The
 * adapter collects chosen brand ids as strings in selectedIds, and joinSelectedIds turns them into
 * one comma-separated string. Role checks are reported to PowerSelectListener through onSelected,
 * and brand changes through onBrandSelected. Toggling the checkbox of the row at position 0
 * selects all or none of that entity's own brands.
 */
package com.ralvotra.yzy.company.view.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.widget.screen.ScreenView;
import com.ralvotra.yzy.usercenter.model.entity.PowerEntity;
import com.ralvotra.yzy.usercenter.model.entity.YzyBrandEntity;

import java.util.ArrayList;
import java.util.List;

public class PowerAdapter extends BaseQuickAdapter<PowerEntity, BaseViewHolder> {
    private PowerSelectListener listener;
    /**
     * Only the single-brand path checks for an existing id before adding. List.remove drops one
     * matching entry.
     */
    private List<String> selectedIds = new ArrayList<>();
    public String joinSelectedIds(){
        StringBuilder builder = new StringBuilder();
        int size = selectedIds.size();
                // Example: ids 3 and 7 give 3,7, with no separator after the last id.
                for (int i = 0; i < size; i++) {
                    builder.append(selectedIds.get(i));
                    if (i != size - 1) {
                        builder.append(",");
                    }
                }
        return builder.toString();
    }
    public PowerAdapter(@Nullable List<PowerEntity> data) {
        super(R.layout.power_adapter_item,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PowerEntity entity) {
        holder.setText(R.id.tv_power_role_name, entity.role_name)
                .setText(R.id.tv_power_role_describe, TextUtils.isEmpty(entity.role_describe)?"无":entity.role_describe);
        AppCompatCheckBox checkBox = holder.getView(R.id.check_power_select);
        ScreenView screenView = holder.getView(R.id.agl_yzy);
        //实体指定了默认选中的位置
        if (entity.position !=-1 && entity.position==holder.getAdapterPosition()){
            // A preset position of -1 means none. Otherwise the box is checked only when the
            // preset equals this row's current adapter position, and the listener is told again on
            // every bind of that row.
            checkBox.setChecked(true);
            if (listener !=null){
                listener.onSelected(entity ,checkBox.isChecked(),holder.getAdapterPosition());
            }
        }else {
            checkBox.setChecked(false);
        }
        // entity.getData() is called before the null check below, so isYzy entries need a non-null
        // brand list.
        if (entity.isYzy && entity.getData().size() > 0) {
           final List<YzyBrandEntity> brands =  entity.getData();
           if (brands !=null){
               // With two or more brands, the ScreenView is shown, preselected from each brand's
               // ischoose flag, and it listens for toggles.
               if (brands.size()>1){
                   final List<String> defaultSelect = new ArrayList<>();
                   screenView.setVisibility(View.VISIBLE);
                   for (YzyBrandEntity yzyBrandEntity : brands){
                       if (yzyBrandEntity.getIschoose()){
                           defaultSelect.add(yzyBrandEntity.getName());
                       }
                   }
                   screenView.setMuiltDefult(defaultSelect); //设置默认选中的
                   screenView.setOnSelectlistence(new ScreenView.ScreenCallback() {
                       @Override
                       public void onStateChanged(boolean isSelect, int position) {
                           // When the role is already checked, a brand toggle adds or removes its
                           // id and reports onBrandSelected with userSelfChecked true.
                           if (checkBox.isChecked()){
                               int id = brands.get(position).getId();
                               if (isSelect){
                                   PowerAdapter.this.selectedIds.add(String.valueOf(id));
                               }else {
                                   PowerAdapter.this.selectedIds.remove(String.valueOf(id));
                               }
                               if (listener !=null){
                                   //当用户选中品牌修改，调用修改品牌岗位id
                                   listener.onBrandSelected(entity,isSelect,true);
                               }
                           }else {
                               //未勾选中的岗位，自动勾选岗位
                               if (isSelect){
                                   // When the role is unchecked, selecting a brand checks the
                                   // role, records the brand id and reports onSelected.
                                   // Deselecting a brand does nothing here.
                                   checkBox.setChecked(true);
                                   checkBox.setBackgroundResource(R.drawable.push_select);
                                   int id = brands.get(position).getId();
                                   PowerAdapter.this.selectedIds.add(String.valueOf(id));
                                   //当用户选中品牌修改，调用修改品牌岗位id
                                   if (listener !=null){
                                       listener.onSelected(entity ,true,holder.getAdapterPosition());
                                   }
                               }
                           }

                       }

                       @Override
                       public void onItemSelected(@Nullable View adapterView, String chartCity) {

                       }
                   });
                   screenView.setMainData(entity.getData());
               }else if (brands.size()==1){
                   screenView.setVisibility(View.GONE);
                   // The only brand's id is added without user action, if not already present.
                   if (!this.selectedIds.contains(String.valueOf(brands.get(0).getId()))){
                       this.selectedIds.add(String.valueOf(brands.get(0).getId()));
                   }
                   // In this path isSelect is always true, and userSelfChecked carries the role
                   // checkbox state.
                   if (listener !=null){
                       listener.onBrandSelected(entity,true,checkBox.isChecked());
                   }
               }
           }

        }else {
            screenView.setVisibility(View.GONE);
        }
        // The background follows the final checked state, which the branches above may have set.
        if (checkBox.isChecked()){
            checkBox.setBackgroundResource(R.drawable.push_select);
        }else {
            checkBox.setBackgroundResource(R.drawable.push_not_select);
        }
        holder.getView(R.id.fl_power_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row flips the box by hand and then shares the handling of a direct
                // checkbox tap, where the checkbox has already flipped itself.
                checkBox.setChecked(!checkBox.isChecked());
               onItemChecked(holder,entity);
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemChecked(holder,entity);
            }
        });

    }

    private void onItemChecked(BaseViewHolder holder ,PowerEntity entity) {
        AppCompatCheckBox acb = holder.getView(R.id.check_power_select);
        ScreenView screenView = holder.getView(R.id.agl_yzy);
        if (acb.isChecked()){
            acb.setBackgroundResource(R.drawable.push_select);
        }else {
            acb.setBackgroundResource(R.drawable.push_not_select);
        }
        // Only the first row drives brand select-all. Checking marks every brand of its entity
        // chosen and redraws the ScreenView but adds no ids here. Unchecking clears the flags and
        // empties selectedIds for all rows.
        if (holder.getAdapterPosition()==0){
            if (acb.isChecked()) {//全选
                List<YzyBrandEntity> data = entity.getData();
                List<String> defaultSelect = new ArrayList<>();
                for (YzyBrandEntity datum : data) {
                    datum.setIschoose(true);
                    defaultSelect.add(datum.getName());
                }
                screenView.setMuiltDefult(defaultSelect); //设置默认选中的
                screenView.setMainData(data);
            } else {//全不选
                List<YzyBrandEntity> data = entity.getData();
                selectedIds.clear();
                for (YzyBrandEntity datum : data) {
                    datum.setIschoose(false);
                }
                screenView.setMuiltDefult(new ArrayList<String>()); //设置默认选中的
                screenView.setMainData(data);
            }
        }
        // The listener is told after any select-all handling, with the new checked state.
        if (listener !=null){
            listener.onSelected(entity ,acb.isChecked(),holder.getAdapterPosition());
        }
    }


    public void setPowerSelectListener(PowerSelectListener listener) {
        this.listener = listener;
    }
    /**
     * Set this before binding starts: convert can call both methods while binding, and calls made
     * while no listener is set are dropped.
     */
    public interface PowerSelectListener{
        void onSelected(PowerEntity entity,boolean isSelect,int position);

        /**
         * 品牌赛选
         * @param entity
         * @param isSelect true 选中
         * @param userSelfChecked true 用户修改品牌选择
         */
        void onBrandSelected(PowerEntity entity, boolean isSelect, boolean userSelfChecked);
    }
}
