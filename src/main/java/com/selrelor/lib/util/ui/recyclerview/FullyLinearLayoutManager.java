/*
 * Sizes the RecyclerView to its content by measuring each adapter item in onMeasure. Item sizes,
 * margins included, are summed along the layout orientation, and the first item's size is used
 * across it. measureItem writes each item's size into the shared measuredSize array, which
 * onMeasure reads right after each call. A parent spec of EXACTLY overrides the computed size on
 * that axis.
 */
package com.selrelor.lib.util.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch output of measureItem: index 0 is the width and index 1 the height, both with
     * margins added.
     */
    private int[] measuredSize = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // Every item is measured, not only the visible ones, so the cost grows with the item
        // count. With no items the size stays 0 by 0 unless a spec is EXACTLY.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            // Example: a vertical list of three items, each 40px tall and 300px wide with margins,
            // gives a height of 120 and a width of 300, taken from item 0.
            if (getOrientation() == RecyclerView.HORIZONTAL) {
                width = width + measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height = height + measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }

        // Only EXACTLY changes the value. AT_MOST and UNSPECIFIED keep the content size, even
        // where it is above the AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        // onMeasure must end by setting the measured size.
        setMeasuredDimension(width, height);
    }

    private void measureItem(RecyclerView.Recycler recycler,
                              int position,
                              int widthSpec,
                              int heightSpec,
                             int[] measuredSize) {
        try {
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The layout manager's padding is taken off the available space, and the child's
                // own layout width or height decides its spec.
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(),
                        p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(),
                        p.height);
                view.measure(childWidthSpec, childHeightSpec);

                measuredSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredSize[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                // Hands the measured view back to the recycler so it can be reused.
                recycler.recycleView(view);
            }
        }catch (Exception e){
        }
    }
}
