package com.ralvotra.yzy.customer.entity;

/**
 * A structure choice in the union bottom list: mName is the text shown.
 */
public class UnionBottomWindowEntity {
    public String mName;
    public String structureid;
    public String structurename;
}
