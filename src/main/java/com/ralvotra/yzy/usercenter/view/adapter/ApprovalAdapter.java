/*
 * Binds approval rows in one of two layouts, chosen by a mode fixed at construction. In the
 * pending layout a row shows account, channel, apply time and inviter. In the permission layout it
 * shows nickname with post, last edit time, editor and an enabled or disabled badge. Empty text
 * fields are shown as 无 ("none") rather than left blank.
 */
package com.ralvotra.yzy.usercenter.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.usercenter.model.entity.ApprovalEntity;

import java.util.List;

public class ApprovalAdapter extends BaseQuickAdapter<ApprovalEntity, BaseViewHolder>{

    /**
     * 0 selects the pending-approval layout, and any other value selects the permission layout.
     */
    private int mode;/**
     * 0 审批中  1 权限启用
     */
    public ApprovalAdapter(@Nullable List<ApprovalEntity> data, int mode) {
        super(R.layout.approval_adapter_item, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprovalEntity item) {

        if(mode == 0){
            helper.setText(R.id.tv_approval_name,item.name)
                    .setText(R.id.tv_approval_Way,item.way)
                    .setText(R.id.tv_approval_edittime,"申请时间: "+item.addtime);
            if(TextUtils.isEmpty(item.invitename)){
                helper.setText(R.id.tv_approval_invatal_name,"邀请人:\t\t无");
            }else{
                helper.setText(R.id.tv_approval_invatal_name,"邀请人:\t\t"+item.invitename);
            }
        }else{
            // Example: nickname A and post B render as A, two tabs, then [B].
            helper.setText(R.id.tv_approval_name,item.user_nickname+"\t\t["+item.post+"]");
            if(TextUtils.isEmpty(item.edittime)){
                helper.setText(R.id.tv_approval_edittime,"修改时间: 无");
            }else{
                helper.setText(R.id.tv_approval_edittime,"修改时间: "+item.edittime);
            }
            if(TextUtils.isEmpty(item.edit_name)){
                helper.setText(R.id.tv_approval_invatal_name,"修改人:\t\t无");
            }else{
                helper.setText(R.id.tv_approval_invatal_name,"修改人:\t\t"+item.edit_name);
            }
            // In this mode the channel text view is reused as the status badge.
            TextView mTvStatus = helper.getView(R.id.tv_approval_Way);
            // islock 0 shows 启用 (enabled) on green. Any other value shows 停用 (disabled) on gray.
            if(item.islock ==0){//0开1关
                mTvStatus.setText("启用");
                mTvStatus.setBackgroundResource(R.drawable.green_gradient_shape);
            }else{
                mTvStatus.setText("停用");
                mTvStatus.setBackgroundResource(R.drawable.gray_shape);
            }
        }
    }
}
