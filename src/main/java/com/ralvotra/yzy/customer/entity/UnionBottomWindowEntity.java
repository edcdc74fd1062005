package com.ralvotra.yzy.customer.entity;

import com.selrelor.mvp.widget.wheelview.WheelItem;

/**
 * A structure choice in the union bottom list: mName is the text shown.
 */
public class UnionBottomWindowEntity implements WheelItem {
    public String mName;
    public String structureid;
    public String structurename;

    @Override
    public String getName() {
        return mName;
    }
}
