/*
 * Renders service cards with a name, a description, an image, and a bullet list built at bind time
 * from the entry's brief array. Rows are recycled, so convert empties the bullet container before
 * addBriefItem appends a dot view and a text view for each brief. An entry with three briefs
 * therefore ends with six children in the container.
 */
package com.ralvotra.yzy.usercenter.view.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.utils.ImageLoadUtils;
import com.ralvotra.yzy.usercenter.model.entity.CorporateEntity;
import com.selrelor.lib.date2.DensityUtils;

import java.util.List;

public class CorporateAdapter extends BaseQuickAdapter<CorporateEntity,BaseViewHolder>{


    public CorporateAdapter(@Nullable List<CorporateEntity> data) {
        super(R.layout.drawer_service_activity_layout, data);
   
    }

    @Override
    protected void convert(BaseViewHolder helper, CorporateEntity item) {
        helper.setText(R.id.tv_fuwu_name,item.name)
                .setText(R.id.tv_fuwu_desc,item.content);
        ImageView imageView = helper.getView(R.id.iv_fuwu_img);
        ImageLoadUtils.loadAvatar(mContext,item.image,imageView);
        ((ViewGroup) helper.getView(R.id.ll_fuwu_contain_desc)).removeAllViews();
        // The container was emptied just above. brief must not be null because the loop iterates
        // it directly, and an empty array leaves the container empty.
        String[] briefs = item.brief;
        for(String brief:briefs){
            addBriefItem(helper,brief);
        }
    }

    /**
     * Each call appends two children, a 4dp square dot followed by the text, and looks up the
     * container again.
     */
    private void addBriefItem(BaseViewHolder helper, String brief) {
        LinearLayout layout = helper.getView(R.id.ll_fuwu_contain_desc);
        View dot = new View(mContext);
        dot.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2pxSize(4),DensityUtils.dp2pxSize(4)));
        dot.setBackgroundResource(R.drawable.fuwu_dot);

        layout.addView(dot);
        TextView textView = new TextView(mContext);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // The left margin leaves 5dp between the dot and its text.
        layoutParams.leftMargin = DensityUtils.dp2px(5);
        textView.setLayoutParams(layoutParams);
        textView.setText(brief);
        textView.setTextColor(mContext.getResources().getColor(R.color.tv_666666));
        layout.addView(textView);
    }
}
