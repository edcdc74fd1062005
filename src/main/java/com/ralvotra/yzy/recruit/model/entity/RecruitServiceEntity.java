/*
 * Plain Java bean with one getter and setter per field, Serializable so it can go into an Intent
 * or Bundle. The four counts are ints starting at 0, while daycount and totime are strings
 * starting as null.
 */
package com.ralvotra.yzy.recruit.model.entity;

import java.io.Serializable;

/**
 * 招商服务（地区或服务类型）的采集进度：名称、周期、总数、剩余、已采集、可采集、截至时间
 */
public class RecruitServiceEntity implements Serializable {
    private String name;
    /**
     * daycount is a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String daycount;
    private int zong;
    private int sheng;
    private int looked;
    private int alllook;
    private String totime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDaycount() {
        return daycount;
    }

    public void setDaycount(String daycount) {
        this.daycount = daycount;
    }

    public int getZong() {
        return zong;
    }

    public void setZong(int zong) {
        this.zong = zong;
    }

    public int getSheng() {
        return sheng;
    }

    public void setSheng(int sheng) {
        this.sheng = sheng;
    }

    public int getLooked() {
        return looked;
    }

    public void setLooked(int looked) {
        this.looked = looked;
    }

    public int getAlllook() {
        return alllook;
    }

    public void setAlllook(int alllook) {
        this.alllook = alllook;
    }

    public String getTotime() {
        return totime;
    }

    public void setTotime(String totime) {
        this.totime = totime;
    }
}
