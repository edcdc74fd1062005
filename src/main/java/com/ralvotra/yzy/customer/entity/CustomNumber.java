package com.ralvotra.yzy.customer.entity;

/**
 * Plain holder for a titled count with a click type and a drawable resource id.
 */
public class CustomNumber {
    public String title;
    public int number;
    public String clickType;
    public int drawableID;

}
