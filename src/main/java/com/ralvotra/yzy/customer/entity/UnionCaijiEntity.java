package com.ralvotra.yzy.customer.entity;

/**
 * Result of collecting a union lead.
 */
public class UnionCaijiEntity {
    public String chooseid;
    public String choosetime;
    public String score;
    public String status;
}
