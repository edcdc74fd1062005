package com.ralvotra.yzy.customer.entity;

/**
 * One option of a union filter tab: typeStr is the option, typeID the tab it belongs to.
 */
public class UnionScreenTwoEntity {
    public String typeStr;
    public String typeID;

    public UnionScreenTwoEntity(String typeStr, String typeID) {
        this.typeStr = typeStr;
        this.typeID = typeID;
    }
}
