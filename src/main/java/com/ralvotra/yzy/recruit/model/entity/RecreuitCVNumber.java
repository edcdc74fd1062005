/*
 * Plain holder for the recruit home page header. brandid starts as an empty string rather than
 * null. brandList is fixed at creation and has no setter, so callers fill or clear the list
 * returned by getBrandList in place.
 */
package com.ralvotra.yzy.recruit.model.entity;

import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 招商首页的公共信息：标题、服务地区、当前品牌及可切换的品牌列表
 */
public class RecreuitCVNumber {
    private String title;
    private String areanames;
    private String brandid = "";
    private RecruitBrandEntity showBrand;
    /**
     * Final and never null; getBrandList hands out this same list.
     */
    private final List<BottomCheckEntity> brandList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAreanames() {
        return areanames;
    }

    public void setAreanames(String areanames) {
        this.areanames = areanames;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public RecruitBrandEntity getShowBrand() {
        return showBrand;
    }

    public void setShowBrand(RecruitBrandEntity showBrand) {
        this.showBrand = showBrand;
    }

    public List<BottomCheckEntity> getBrandList() {
        return brandList;
    }
}
