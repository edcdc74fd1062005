/*
 * Holds one union lead as public fields. id is the only int; every other value, times and score
 * included, stays a String. Because the class is Serializable, a whole row can be passed as a
 * Serializable extra.
 */
package com.ralvotra.yzy.customer.entity;

/**
 * One lead of the union list.
 */
public class UnionListEntity implements java.io.Serializable {
    public int id;
    public String name;
    public String addtime;
    public String agentlevel;
    public String appstatus;
    public String areaname;
    public String chooseid;
    public String choosetime;
    public String declare_enable;
    public String declaretime;
    public String fund;
    public String hangye;
    public String remainingtime;
    public String remind_hangye;
    public String score;
    public String shop_size;
    public String status;
    public String successtime;
    public String unionid;
    public String unionid_text;
}
