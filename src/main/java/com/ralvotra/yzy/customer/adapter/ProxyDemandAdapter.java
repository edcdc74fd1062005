/*
 * Renders pre-formatted label and value pairs as bordered two-cell rows. It uses the same 0.5dp
 * inset scheme as CustomProxyDemandAdapter but adds no extra space after the last row.
 */
package com.ralvotra.yzy.customer.adapter;

import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.customer.entity.ProxyDemandEntity;
import com.selrelor.lib.date2.DensityUtils;

import java.util.List;

public class ProxyDemandAdapter extends BaseQuickAdapter<ProxyDemandEntity, BaseViewHolder> {
    public ProxyDemandAdapter(@Nullable List<ProxyDemandEntity> data) {
        super(R.layout.proxy_demand_adapter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProxyDemandEntity item) {
        LinearLayout layout = helper.getView(R.id.ll_proxy_parent);
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            layout.setPadding(DensityUtils.dp(0.5f), DensityUtils.dp(0.5f), DensityUtils.dp(0.5f), DensityUtils.dp(0.5f));
        } else {
            layout.setPadding(DensityUtils.dp(0.5f), DensityUtils.dp(0.5f), DensityUtils.dp(0.5f), 0);
        }
        // Text is set exactly as given; unlike CustomProxyDemandAdapter, no placeholder is
        // substituted here.
        helper.setText(R.id.tv_sheetRow1, item.sheetrow1)
                .setText(R.id.tv_sheetRow2, item.sheetrow2);

        // Only the exact strings "无", "待定", "0平方米" and "0万" are greyed. Anything else, including
        // null or a variant such as "0 万" with a space, gets the highlight colour.
        if (("无".equals(item.sheetrow2) || "待定".equals(item.sheetrow2)) || "0平方米".equals(item.sheetrow2) || "0万".equals(item.sheetrow2)) {
            helper.setTextColor(R.id.tv_sheetRow2, mContext.getResources().getColor(R.color.tv_666666));
        } else {
            helper.setTextColor(R.id.tv_sheetRow2, mContext.getResources().getColor(R.color.color_FFAB5C));
        }
    }
}
