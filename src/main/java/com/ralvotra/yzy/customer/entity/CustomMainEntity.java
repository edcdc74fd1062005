package com.ralvotra.yzy.customer.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One row of the customer home list: topItem 1 is the entry grid, 2 a titled group of status counts.
 */
public class CustomMainEntity implements MultiItemEntity {
    public String typeid;
    public String listTitle;
    public String clientstatus;
    public String listColor;
    public int topItem = 2;
    public List<CustomNumber> itemList;

    @Override
    public int getItemType() {
        return topItem;
    }
}
