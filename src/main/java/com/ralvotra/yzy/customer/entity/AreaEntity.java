/*
 * Area node for a wheel picker. getName supplies areaname as the WheelItem label, childs holds
 * nested areas, and the public flags and lists carry selection state.
 */
package com.ralvotra.yzy.customer.entity;

import com.selrelor.mvp.widget.wheelview.WheelItem;

import java.util.ArrayList;
import java.util.List;

public class AreaEntity implements WheelItem {
    /**
     * Starts empty rather than null, so callers can iterate over it or add to it without a check.
     */
    public List<AreaEntity> childs = new ArrayList<>();
    public String areaname;
    public String idjson;
    public ArrayList<String> CityWheels = new ArrayList<>();
    public ArrayList<String> rationWheels = new ArrayList<>();
    public String selectnum;
    public int parentid;
    public int areaid;

    public AreaEntity(String areaname, int areaid) {
        this.areaname = areaname;
        this.areaid = areaid;
    }

    public boolean isSelect;
    public boolean isAllSelect;
    public boolean isAllCity;
    public boolean selectEnable;

    @Override
    public String getName() {
        return areaname;
    }

    public AreaEntity() {

    }

}
