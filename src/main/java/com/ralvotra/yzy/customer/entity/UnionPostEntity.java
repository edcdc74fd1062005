/*
 * Holds the union list filter behind getters and setters that store and return values as given,
 * without checks or copies. Every field starts null except hangye, which starts as an empty array.
 */
package com.ralvotra.yzy.customer.entity;

/**
 * Filter sent with the union list requests; hangye is never null.
 */
public class UnionPostEntity {
    private String shop_size;
    private String fund;
    private String[] hangye = new String[0];
    private String appstatus;
    private String areaid;
    private String fromtime;
    private String totime;
    private String key;

    public String getShop_size() { return shop_size; }
    public void setShop_size(String shop_size) { this.shop_size = shop_size; }
    public String getFund() { return fund; }
    public void setFund(String fund) { this.fund = fund; }
    /**
     * Returns the array itself, so writing into it changes the filter held here.
     */
    public String[] getHangye() { return hangye; }
    /**
     * Callers must pass an empty array, not null, to clear the industries, because the setter
     * stores its argument as is.
     */
    public void setHangye(String[] hangye) { this.hangye = hangye; }
    public String getAppstatus() { return appstatus; }
    public void setAppstatus(String appstatus) { this.appstatus = appstatus; }
    public String getAreaid() { return areaid; }
    public void setAreaid(String areaid) { this.areaid = areaid; }
    public String getFromtime() { return fromtime; }
    public void setFromtime(String fromtime) { this.fromtime = fromtime; }
    public String getTotime() { return totime; }
    public void setTotime(String totime) { this.totime = totime; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
}
