/*
 * Holds one file row's name and time, which DataBaseAdapter displays.
 */
package com.ralvotra.yzy.usercenter.model.entity;

public class DataBaseEntity {
    public String name;
    public String time;

    public int itemid;
}
