/*
 * Plain brand holder, Serializable so it can be put into an Intent or Bundle. Both fields are null
 * until set.
 */
package com.ralvotra.yzy.recruit.model.entity;

import java.io.Serializable;

/**
 * 招商品牌：品牌id与名称
 */
public class RecruitBrandEntity implements Serializable {
    private String brandid;
    private String name;

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
