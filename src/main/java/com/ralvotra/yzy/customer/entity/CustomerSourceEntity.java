/*
 * Serves the CheckData contract for check widgets: getValue shows name, and getCheck and setCheck
 * read and write select. The four lists hold the option groups.
 */
package com.ralvotra.yzy.customer.entity;

import com.selrelor.mvp.widget.check.model.CheckData;

import java.util.List;

/**
 * Options of getsourcelist.html (data.clientsource, data.hangye, ...), or one source picked from them.
 */
public class CustomerSourceEntity implements CheckData {
    public String name;
    public boolean select;
    public List<String> clientsource;
    public List<String> hangye;
    public List<String> client_follow_level;
    public List<String> client_follow_yixiang;

    @Override
    public String getValue() {
        return name;
    }

    @Override
    public boolean getCheck() {
        return select;
    }

    @Override
    public void setCheck(boolean check) {
        select = check;
    }
}
