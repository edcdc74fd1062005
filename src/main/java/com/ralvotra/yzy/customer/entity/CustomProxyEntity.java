/*
 * Holds three strings behind plain getters and setters, with no checks. ClientEntity keeps a list
 * of these in optionslist. Being Serializable, it can be written with standard Java serialization.
 */
package com.ralvotra.yzy.customer.entity;

import java.io.Serializable;

public class CustomProxyEntity implements Serializable {
    private String datafield;
    private String name;
    private String optionvalue;

    public String getDatafield() {
        return datafield;
    }

    public String getName() {
        return name;
    }

    public String getOptionvalue() {
        return optionvalue;
    }

    public void setDatafield(String datafield) {
        this.datafield = datafield;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptionvalue(String optionvalue) {
        this.optionvalue = optionvalue;
    }
}
