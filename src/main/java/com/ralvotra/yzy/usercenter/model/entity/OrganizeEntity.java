/*
 * Represents one organization unit with its area, head user and member count. It is Serializable,
 * and as a MultiItemEntity it lets a multi-type list adapter choose its row layout from the type
 * field.
 */
package com.ralvotra.yzy.usercenter.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class OrganizeEntity implements Serializable, MultiItemEntity {
    public String area;
    public String areas;
    public int childcount;
    public String headuserid;
    public String headusername;
    public int id;
    public int parentid;
    public String parentname;
    public String name;//分组展示字段
    public int usercount;//组员人数

    public String letters;
    public String fullarea;
    public String structurename;//分组展示字段
    public String image;
    public String citys;
    public String mobile;

    /**
     * item type
     */
    public int type;
    public boolean isSelect;
    public int allcity;//	是否管理全城
    public int code;

    /**
     * Returns type unchanged, so type must be set before the row is bound to get the intended
     * layout.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
