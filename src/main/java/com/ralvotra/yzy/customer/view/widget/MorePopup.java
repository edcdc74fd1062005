/*
 * Small popup that lists strings in a RecyclerView and reports a tapped row's text and position to
 * a MoreItemClickListener. Rows are drawn in colorPrimary, except that an optional
 * selectedPosition row is drawn grey. Show and exit animations scale and fade the popup_contianer
 * view. The list is wired in initRecyclerView only if onCreatePopupView has already stored
 * contentView.
 */
package com.ralvotra.yzy.customer.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class MorePopup extends BasePopupWindow {
    private MoreItemClickListener itemClickListener;
    /**
     * -1 means no row is marked; the three-argument constructor overwrites it after the field
     * initializer runs.
     */
    protected int selectedPosition = -1;
    /**
     * Has no field initializer, so a value assigned during the superclass constructor is not
     * cleared when this class's initializers run; adding "= null" would wipe it.
     */
    private View contentView;
    /**
     * Replaced by the constructor argument, which may be null; getItemCount treats null as zero
     * items.
     */
    private List<String> items = new ArrayList<>();

    public MorePopup(Context context, List<String> items) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.items = items;
        initRecyclerView();
    }

    public MorePopup(Context context, List<String> items, int selectedPosition) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.selectedPosition = selectedPosition;
        this.items = items;
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Binds the list only when onCreatePopupView() has already set contentView. Otherwise nothing is attached.
        if (contentView != null) {
            RecyclerView recyclerView = contentView.findViewById(R.id.recycler_more);
            MoreAdapter moreAdapter = new MoreAdapter(items);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(moreAdapter);
            // items.get(position) reads the same list the adapter shows, so the reported text
            // matches the tapped row.
            moreAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(items.get(position), position);
                }
            });
        }
    }

    @Override
    public View onCreatePopupView() {
        contentView = createPopupById(R.layout.more_message_pop);
        return contentView;
    }

    /**
     * Scales from zero to full size on both axes around the point (0, 1) relative to the view,
     * while fading in with a decelerating curve.
     */
    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(
                getScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1));
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    /**
     * The reverse of the show animation: it shrinks to zero around the same pivot while fading
     * out.
     */
    @Override
    protected Animation initExitAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(getScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1));
        set.addAnimation(getDefaultAlphaAnimation(false));
        return set;
    }

    /**
     * The show and exit animations act on popup_contianer rather than on the whole popup view.
     */
    @Override
    public View initAnimaView() {
        return getPopupWindowView().findViewById(R.id.popup_contianer);
    }

    /**
     * Returning null means no view is named here for click-to-dismiss.
     */
    @Override
    public View getClickToDismissView() {
        return null;
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    private class MoreAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public MoreAdapter(@Nullable List<String> items) {
            super(R.layout.more_pop_adapter_item, items);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView textView = helper.getView(R.id.tv_more_value);
            if (selectedPosition == -1) {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            } else {
                if (helper.getAdapterPosition() == selectedPosition) {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.tv_999999));
                } else {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                }
            }
            helper.setText(R.id.tv_more_value, item);
        }
    }

    /**
     * The click lambda reads this field at tap time, so a listener set after construction still
     * receives clicks.
     */
    public void setOnItemClickListener(MoreItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface MoreItemClickListener {
        void onItemClick(String item, int position);
    }
}
