/*
 * Pairs a tab title with its options. setTabItem replaces the option list on each call and tags
 * every option with the same typeID.
 */
package com.ralvotra.yzy.customer.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A union filter tab and its options.
 */
public class UnionScreenOneEntity {
    public String tabName;
    public List<UnionScreenTwoEntity> tabItem;

    public void setTabItem(List<String> items, String typeID) {
        tabItem = new ArrayList<>();
        for (String item : items) {
            tabItem.add(new UnionScreenTwoEntity(item, typeID));
        }
    }
}
