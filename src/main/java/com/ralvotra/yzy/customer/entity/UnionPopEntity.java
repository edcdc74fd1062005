package com.ralvotra.yzy.customer.entity;

/**
 * Filter options of the union lists.
 */
public class UnionPopEntity {
    public String[] fund;
    public String[] shop_size;
    public String[] share_agent_status;
    public String[] share_hangye;
    public String[] together_agent_status;
    public String[] together_hangye;
}
