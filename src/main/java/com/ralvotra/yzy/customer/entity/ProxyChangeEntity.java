/*
 * Describes one configurable field: its display name, data key, type, unit, a required marker and
 * an order, all held as strings. It also carries a list of ProxyAppendfield extras and a list of
 * option strings. Private fields with plain accessors make it a Serializable bean.
 */
package com.ralvotra.yzy.customer.entity;

import java.io.Serializable;
import java.util.List;

public class ProxyChangeEntity implements Serializable {

    private String name;
    private String datafield;
    private String type;
    private String unit;
    /**
     * ismust and order are strings, so any test on them compares text rather than a boolean or a
     * number.
     */
    private String ismust;
    private String order;
    /**
     * Both lists stay null until their setters are called.
     */
    private List<ProxyAppendfield> appendfields;
    private List<String> typeoptionlist;

    /**
     * Returns the stored list reference itself, so changes made through it alter this entity.
     */
    public List<ProxyAppendfield> getAppendfields() {
        return appendfields;
    }

    public String getDatafield() {
        return datafield;
    }

    public String getIsmust() {
        return ismust;
    }

    public String getName() {
        return name;
    }

    public String getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

    public List<String> getTypeoptionlist() {
        return typeoptionlist;
    }

    public String getUnit() {
        return unit;
    }

    public void setAppendfields(List<ProxyAppendfield> appendfields) {
        this.appendfields = appendfields;
    }

    public void setDatafield(String datafield) {
        this.datafield = datafield;
    }

    public void setIsmust(String ismust) {
        this.ismust = ismust;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeoptionlist(List<String> typeoptionlist) {
        this.typeoptionlist = typeoptionlist;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
