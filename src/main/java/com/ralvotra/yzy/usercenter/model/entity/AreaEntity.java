/*
 * Models one node of an area tree. Each node carries its own id, its parent's id and an optional
 * list of child areas of the same type, so a node can hold the areas beneath it. Plain getters and
 * setters expose every field, and the boolean getters use getIs names rather than is names.
 */
package com.ralvotra.yzy.usercenter.model.entity;

import java.util.List;

/**
 * 地区
 */
public class AreaEntity {

    private String Areaid;
    private String Areaname;
    /**
     * Holds the Areaid of the parent node, which is why it is a String like Areaid.
     */
    private String Parentid;
    private int ChildCount;
    private int Selectnum;
    private int SelectCount;
    private boolean IsSelect;
    private boolean IsNext;
    /**
     * Unlike ChildCount, the region count is kept as a String, so callers parse it or show it as
     * text.
     */
    private String RegionCount;
    /**
     * Child areas of this node. The field has no initializer, so it stays null until setCitys is
     * called and callers must check it before iterating.
     */
    private List<AreaEntity> citys;

    public String getAreaid() {
        return Areaid;
    }

    public void setAreaid(String areaid) {
        Areaid = areaid;
    }

    public String getAreaname() {
        return Areaname;
    }

    public void setAreaname(String areaname) {
        Areaname = areaname;
    }

    public int getChildCount() {
        return ChildCount;
    }

    public void setChildCount(int childCount) {
        ChildCount = childCount;
    }

    public List<AreaEntity> getCitys() {
        return citys;
    }

    public void setCitys(List<AreaEntity> citys) {
        this.citys = citys;
    }

    public boolean getIsNext() {
        return IsNext;
    }

    public void setIsNext(boolean isNext) {
        IsNext = isNext;
    }

    public boolean getIsSelect() {
        return IsSelect;
    }

    public void setIsSelect(boolean isSelect) {
        IsSelect = isSelect;
    }

    public String getParentid() {
        return Parentid;
    }

    public void setParentid(String parentid) {
        Parentid = parentid;
    }

    public String getRegionCount() {
        return RegionCount;
    }

    public void setRegionCount(String regionCount) {
        RegionCount = regionCount;
    }

    public int getSelectCount() {
        return SelectCount;
    }

    public void setSelectCount(int selectCount) {
        SelectCount = selectCount;
    }

    public int getSelectnum() {
        return Selectnum;
    }

    public void setSelectnum(int selectnum) {
        Selectnum = selectnum;
    }
}
