/*
 * Plain Java bean for one recommended agent. Each private field has a getter and setter named
 * after it as written, underscores included. Being Serializable lets it be passed in an Intent or
 * Bundle. String fields and tags stay null until set, while ortime, count and allcount start at 0.
 */
package com.ralvotra.yzy.recruit.model.entity;

import java.io.Serializable;

/**
 * 新版招商首页推荐的一位代理商：基本信息、标签，以及推荐次数 count/allcount 和 ortime
 */
public class RecruitModelEntity implements Serializable {
    private String id;
    private String name;
    private String sex;
    private String area;
    private String shop;
    private String shop_address;
    private String shop_size;
    private String fund;
    private String uptime;
    /**
     * setTags keeps the caller's array itself and getTags returns that same array, so changing it
     * afterwards changes what this entity reports.
     */
    private String[] tags;
    /**
     * The three numbers are stored as given with no range checks, so 0 and negative values can
     * reach callers.
     */
    private int ortime;
    private int count;
    private int allcount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getShop_size() {
        return shop_size;
    }

    public void setShop_size(String shop_size) {
        this.shop_size = shop_size;
    }

    public String getFund() {
        return fund;
    }

    public void setFund(String fund) {
        this.fund = fund;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public int getOrtime() {
        return ortime;
    }

    public void setOrtime(int ortime) {
        this.ortime = ortime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }
}
