package com.ralvotra.yzy.customer.entity;

/**
 * One page of the customer filter panel: its name and the options it shows.
 */
public class FiltraterList {
    public String name;
    public CustomerScreenEntity item;

    public FiltraterList(String name, CustomerScreenEntity item) {
        this.name = name;
        this.item = item;
    }
}
