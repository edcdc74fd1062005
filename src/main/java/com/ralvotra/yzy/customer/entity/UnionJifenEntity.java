package com.ralvotra.yzy.customer.entity;

/**
 * Union points left for one structure.
 */
public class UnionJifenEntity {
    public String score;
    public String structurename;
    public String unionid_text;
}
