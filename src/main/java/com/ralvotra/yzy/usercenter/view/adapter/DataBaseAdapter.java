/*
 * Binds each file record to one row layout and shows its name and time as plain text. The adapter
 * adds no click handling or row state of its own.
 */
package com.ralvotra.yzy.usercenter.view.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.usercenter.model.entity.DataBaseEntity;

import java.util.List;

public class DataBaseAdapter extends BaseQuickAdapter<DataBaseEntity, BaseViewHolder>{
    public DataBaseAdapter(@Nullable List<DataBaseEntity> data) {
        super(R.layout.database_lookfile_adapter_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataBaseEntity item) {

        helper.setText(R.id.tv_database_filename,item.name)
                .setText(R.id.tv_database_filetime,item.time);
    }
}
