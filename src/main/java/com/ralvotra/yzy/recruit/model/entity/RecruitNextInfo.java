/*
 * Plain holder with public fields and no accessors. nextcount starts at 0 and the strings at null.
 */
package com.ralvotra.yzy.recruit.model.entity;

import java.io.Serializable;

/**
 * 详情页"下一个"代理商的摘要：还剩几个、姓名、意向地区、店面面积、投资资金
 */
public class RecruitNextInfo implements Serializable {
    public int nextcount;
    public String name;
    public String area;
    public String shop_size;
    public String fund;
}
