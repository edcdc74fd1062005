package com.ralvotra.yzy.customer.entity;

/**
 * One extra key/value of an agent requirement field.
 */
public class ProxyAppendfield {
    public String key;
    public String value;
}
