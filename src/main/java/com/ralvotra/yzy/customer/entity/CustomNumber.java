/*
 * Pairs a title with either a count or a click type and drawable id. Each constructor sets only
 * its own fields and leaves the rest at defaults, e.g. number 0.
 */
package com.ralvotra.yzy.customer.entity;

public class CustomNumber {
    public String title;
    public int number;
    public String clickType;
    public int drawableID;

    public CustomNumber() {
    }

    public CustomNumber(String title, int number) {
        this.title = title;
        this.number = number;
    }

    public CustomNumber(String title, String clickType, int drawableID) {
        this.title = title;
        this.clickType = clickType;
        this.drawableID = drawableID;
    }

}
