/*
 * Serializable passenger option record; it travels in Intent extras, and hasdel 1 enables swipe
 * actions.
 */
package com.ralvotra.yzy.company.model.entity;

import com.selrelor.mvp.widget.selectadapter.JmSelectEntity;

import java.io.Serializable;

public class PassengerOptionEntity extends JmSelectEntity implements Serializable {

    public int id;
    public String name;
    public int hasdel;
    public String type;
}
