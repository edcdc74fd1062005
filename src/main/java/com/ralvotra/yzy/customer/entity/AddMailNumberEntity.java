package com.ralvotra.yzy.customer.entity;

/**
 * A phone number already known to the server, with its type ("已添加" client or "同事" colleague).
 */
public class AddMailNumberEntity {
    public String number;
    public String type;
}
