/*
 * Holds one service entry shown by CorporateAdapter, with its brief points as a string array.
 */
package com.ralvotra.yzy.usercenter.model.entity;

public class CorporateEntity {

    public String[] brief;
    public String content;
    public int id;
    public String image;
    public String intro;
    public String name;
}
