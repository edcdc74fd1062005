/*
 * Binds customer list rows: the area, a combined shop line, the follower and creation time, a
 * colour-coded next-follow time and a name header, then wires the phone area to start a call. On a
 * tap it copies list fields into a ClientEntity, stores its JSON under "ClientValue", tracks an
 * event and calls CallLog.call with the row's id and phone. showPhone is read on each bind, so a
 * change through setShowPhone affects only rows bound after it.
 */
package com.ralvotra.yzy.customer.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.utils.PrefsHelper;
import com.ralvotra.yzy.app.utils.UmengUtils;
import com.ralvotra.yzy.customer.entity.ClientEntity;
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity;
import com.ralvotra.yzy.customer.view.widget.CustomNameView;
import com.ralvotra.yzy.receiver.callLog.CallLog;
import com.selrelor.lib.date2.DateUtils;
import com.selrelor.lib.date2.DensityUtils;
import com.selrelor.lib.date2.JsonUtil;

import java.util.List;

/**
 * Customer list rows. showPhone starts as true until setShowPhone changes it.
 */
public class CustomerManagerAdapter extends BaseQuickAdapter<CustomerManagerEntity, BaseViewHolder> {
    private boolean showPhone = true;

    /**
     * The layout is passed in, so it must contain every view id used in convert, and
     * ll_manager_bumen's parent must be a LinearLayout for the layout-params cast to succeed.
     */
    public CustomerManagerAdapter(@LayoutRes int layoutResId, @Nullable List<CustomerManagerEntity> data) {
        super(layoutResId, data);
    }

    public void setShowPhone(boolean showPhone) {
        this.showPhone = showPhone;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CustomerManagerEntity item) {
        // Both views are first made visible, and the showPhone block below then decides their
        // final VISIBLE or GONE state.
        helper.setVisible(R.id.view_takephone, true).setVisible(R.id.iv_customer_phone, true);

        // Only visibility is set here; the text itself is filled by the chained setText calls
        // further down.
        bindOptionalText(helper, R.id.ll_manager_address, item.area);

        // Joins shop, shop_address and shop_size in that order, skipping empty parts and placing
        // the separator only between parts that are present. For example, shop "A", an empty
        // address and size "50" give "A\t|\t50", while three empty parts give an empty string.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(item.shop)) {
            builder.append(item.shop);
            if (!TextUtils.isEmpty(item.shop_address)) {
                appendSeparator(builder);
                builder.append(item.shop_address);
                if (!TextUtils.isEmpty(item.shop_size)) {
                    appendSeparator(builder);
                    builder.append(item.shop_size);
                }
            } else {
                if (!TextUtils.isEmpty(item.shop_size)) {
                    appendSeparator(builder);
                    builder.append(item.shop_size);
                }
            }
        } else if (!TextUtils.isEmpty(item.shop_address)) {
            builder.append(item.shop_address);
            if (!TextUtils.isEmpty(item.shop_size)) {
                appendSeparator(builder);
                builder.append(item.shop_size);
            }
        } else if (!TextUtils.isEmpty(item.shop_size)) {
            builder.append(item.shop_size);
        }

        bindOptionalText(helper, R.id.ll_manager_info, builder.toString());

        RelativeLayout layout = helper.getView(R.id.ll_manager_bumen);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // With neither an info line nor an area, the department block gets a 10dp top margin
        // instead of 0. The params are reassigned in both cases so a recycled row does not keep
        // the other margin.
        if (TextUtils.isEmpty(builder.toString()) && TextUtils.isEmpty(item.area)) {
            layoutParams.setMargins(DensityUtils.dp(18), DensityUtils.dp(10), DensityUtils.dp(18), DensityUtils.dp(20));
        } else {
            layoutParams.setMargins(DensityUtils.dp(18), DensityUtils.dp(0), DensityUtils.dp(18), DensityUtils.dp(20));
        }
        layout.setLayoutParams(layoutParams);

        // Builds "[name]" or the unassigned placeholder, then appends a tab and the formatted
        // addtime only when addtime is present.
        StringBuilder follow = new StringBuilder();
        if (!TextUtils.isEmpty(item.follow_name)) {
            follow.append("[");
            follow.append(item.follow_name);
            follow.append("]");
        } else {
            follow.append("[待分配]");
        }

        if (!TextUtils.isEmpty(item.addtime)) {
            follow.append("\t");
            follow.append(DateUtils.formatSlashDateTime(item.addtime));
        }

        // The colour is chosen by substring of the nexttime text: "过期" gives #FF8E33, "超期" gives
        // #ff5d60 and anything else gives #3AA1ff. An empty nexttime hides the view.
        if (!TextUtils.isEmpty(item.nexttime)) {
            helper.setGone(R.id.tv_next_follow_time, true);
            if (item.nexttime.contains("过期")) {
                helper.setTextColor(R.id.tv_next_follow_time, Color.parseColor("#FF8E33"));
            } else if (item.nexttime.contains("超期")) {
                helper.setTextColor(R.id.tv_next_follow_time, Color.parseColor("#ff5d60"));
            } else {
                helper.setTextColor(R.id.tv_next_follow_time, Color.parseColor("#3AA1ff"));
            }
        } else {
            helper.setGone(R.id.tv_next_follow_time, false);
        }
        CustomNameView nameView = helper.itemView.findViewById(R.id.view_head_item);
        nameView.initData(item.name, item.status, item.agent_level, item.level, item.getSource());

        helper.setText(R.id.tv_manager_address, item.area)
                .setText(R.id.tv_manager_info, builder)
                .setText(R.id.tv_next_follow_time, item.nexttime)
                .setText(R.id.tv_manager_bumen, follow);

        // setGone(id, true) makes the view VISIBLE. So when showPhone is true the phone icon and
        // tap area are shown, and when it is false they are gone.
        if (showPhone) {
            helper.setGone(R.id.iv_customer_phone, true);
            helper.setGone(R.id.view_takephone, true);
        } else {
            helper.setGone(R.id.iv_customer_phone, false);
            helper.setGone(R.id.view_takephone, false);
        }
        helper.getView(R.id.view_takephone).setOnClickListener(view -> {
            // Only the fields listed here are copied from the row into a fresh ClientEntity; every
            // other ClientEntity field keeps its default in the stored JSON.
            ClientEntity clientEntity = new ClientEntity();
            clientEntity.name = item.getName();
            clientEntity.follow_laststatus = item.status;
            clientEntity.follow_lastlevel = item.level;
            clientEntity.source = item.getSource();
            clientEntity.areaname = item.area;
            clientEntity.shop = item.shop;
            clientEntity.shop_address = item.shop_address;
            clientEntity.shop_size = item.shop_size;
            clientEntity.follow_structure = item.follow_structure;
            clientEntity.follow_name = item.follow_name;
            clientEntity.addtime = item.addtime;
            clientEntity.sex = item.sex;
            clientEntity.itemid = item.id;
            clientEntity.agent_level = item.agent_level;
            clientEntity.client_follow_level_value = item.client_follow_level_value;
            String json = JsonUtil.toJson(clientEntity);
            // The JSON is saved before the call starts, under the same key ContactsAdapter writes.
            PrefsHelper.getInstance().putString("ClientValue", json);
            UmengUtils.trackEvent(mContext, "Customer22");

            CallLog.INSTANCE.call(mContext, item.id, item.phone);
        });
    }

    /**
     * Sets only visibility: GONE for null or empty text, VISIBLE otherwise.
     */
    private void bindOptionalText(BaseViewHolder helper, int id, String text) {
        View view = helper.getView(id);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void appendSeparator(StringBuilder builder) {
        builder.append("\t|\t");
    }
}
