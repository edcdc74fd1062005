package com.ralvotra.yzy.customer.entity;

/**
 * A follower offered by the customer filter.
 */
public class CustomScreenUserEntity {
    public String id;
    public String name;
}
