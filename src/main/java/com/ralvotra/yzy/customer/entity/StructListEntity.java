/*
 * Tree node for a selectable structure list, holding an id, a name, an int flag and child nodes of
 * the same type. Selection state comes from JmSelectEntity and is set by the constructor.
 */
package com.ralvotra.yzy.customer.entity;

import com.selrelor.mvp.widget.selectadapter.JmSelectEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StructListEntity extends JmSelectEntity implements Serializable {
    public int id;
    public String name;

    public int flag = 0;

    /**
     * Starts as an empty list, so a leaf node has no children rather than a null list.
     */
    public List<StructListEntity> child = new ArrayList<>();

    public StructListEntity(String name, boolean sel) {
        this.name = name;
        this.setSelect(sel);
    }

}
