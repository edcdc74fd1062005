/*
 * Renders each option entry as a two-cell row showing its name and chosen value. The value cell is
 * greyed and shows "无" when the value fails isValid. The last row gets different padding, so the
 * list closes with an inset and leaves 70dp of space below it.
 */
package com.ralvotra.yzy.customer.adapter;

import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.customer.entity.CustomProxyEntity;
import com.selrelor.lib.date2.DensityUtils;
import com.selrelor.lib.f.text.StringUtilsKt;

import java.util.List;

public class CustomProxyDemandAdapter extends BaseQuickAdapter<CustomProxyEntity, BaseViewHolder> {
    public CustomProxyDemandAdapter(@Nullable List<CustomProxyEntity> data) {
        super(R.layout.proxy_demand_adapter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CustomProxyEntity item) {
        LinearLayout layout = helper.getView(R.id.ll_proxy_parent);
        // Every row is inset 0.5dp on the left, top and right, and only the last row also gets
        // 0.5dp at the bottom, so stacked rows share a single top inset between them.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            layout.setPadding(DensityUtils.dp(0.5f), DensityUtils.dp(0.5f), DensityUtils.dp(0.5f), DensityUtils.dp(0.5f));
        } else {
            layout.setPadding(DensityUtils.dp(0.5f), DensityUtils.dp(0.5f), DensityUtils.dp(0.5f), 0);
        }
        String optionvalue = item.getOptionvalue();
        // Values that fail isValid get the 666666 grey and the placeholder text. The colour is set
        // in both branches because a recycled row would otherwise keep its previous colour.
        if (!StringUtilsKt.isValid(optionvalue)) {
            helper.setTextColor(R.id.tv_sheetRow2, mContext.getResources().getColor(R.color.tv_666666));
            optionvalue = "无";
        } else {
            helper.setTextColor(R.id.tv_sheetRow2, mContext.getResources().getColor(R.color.color_FFAB5C));
        }
        helper.setText(R.id.tv_sheetRow1, item.getName()).setText(R.id.tv_sheetRow2, optionvalue);
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.getView(R.id.fl_proxy_parent).setPadding(0, 0, 0, DensityUtils.dp(70));
        } else {
            helper.getView(R.id.fl_proxy_parent).setPadding(0, 0, 0, 0);
        }
    }
}
