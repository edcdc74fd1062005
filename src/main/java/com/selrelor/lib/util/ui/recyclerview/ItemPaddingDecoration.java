/*
 * Gives each RecyclerView item the same left, right and bottom offsets, and a top offset only to
 * the item at layout position 0, so the gaps between items come from the bottom offsets alone. A
 * non-zero single padding is used for all of these; when it is zero, the values from the four-side
 * constructor apply.
 */
package com.selrelor.lib.util.ui.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemPaddingDecoration extends RecyclerView.ItemDecoration {

    private int leftPadding;
    private int rightPadding;
    private int padding;
    private int firstItemTopPadding;
    private int bottomPadding;

    /**
     * A padding of 0 leaves the four side values at 0 too, so no offsets are added.
     */
    public ItemPaddingDecoration(int padding){
        this.padding = padding;
    }

    /**
     * Arguments run clockwise from the top, and the top value applies to the first item only.
     */
    public ItemPaddingDecoration(int top, int right, int bottom, int left){
        leftPadding = left;
        rightPadding = right;
        firstItemTopPadding = top;
        bottomPadding = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(padding != 0){
            outRect.left = padding;
            outRect.right = padding;
            outRect.bottom = padding;

            if(parent.getChildLayoutPosition(view) == 0){
                outRect.top = this.padding;
            }
            else{
                outRect.top = 0;
            }
        }else {
            outRect.left = leftPadding;
            outRect.right = rightPadding;
            outRect.bottom = bottomPadding;

            if(parent.getChildLayoutPosition(view) == 0){
                outRect.top = firstItemTopPadding;
            }
            else{
                outRect.top = 0;
            }
        }
    }
}
