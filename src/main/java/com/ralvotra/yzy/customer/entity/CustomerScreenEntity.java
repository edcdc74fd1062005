/*
 * The three lists start empty rather than null, while the five arrays stay null until set.
 * pingduDefult starts as 不限.
 */
package com.ralvotra.yzy.customer.entity;

import com.ralvotra.yzy.app.model.entity.TabSelectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of the customer filter panel (getClientListSearchOptions.html).
 */
public class CustomerScreenEntity {
    public String[] hangyeData;
    public String[] pingduData;
    public String pingduDefult = "不限";
    public String[] sourceData;
    public List<CustomScreenUserEntity> userlist = new ArrayList<>();
    public String[] orderStr;
    public List<TabSelectEntity> follownums = new ArrayList<>();
    public List<StructListEntity> structLists = new ArrayList<>();
    public String[] client_search_follow_frequency;
}
