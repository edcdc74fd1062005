package com.ralvotra.yzy.customer.entity;

/**
 * A company structure of a union, with its points.
 */
public class UnionStructureEntity {
    public String company_structure;
    public String score;
    public String structureid;
    public String unionid;
    public String unionidtext;
}
