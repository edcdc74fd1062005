/*
 * Plain holder of a header string and two sheet row strings.
 */
package com.ralvotra.yzy.customer.entity;

public class ProxyDemandEntity {
    public String headview;
    public String sheetrow1;
    public String sheetrow2;
}
