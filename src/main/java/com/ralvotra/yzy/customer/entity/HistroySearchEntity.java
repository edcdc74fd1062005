package com.ralvotra.yzy.customer.entity;

/**
 * One saved search keyword.
 */
public class HistroySearchEntity {
    public String value;
}
