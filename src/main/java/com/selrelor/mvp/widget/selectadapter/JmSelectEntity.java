package com.selrelor.mvp.widget.selectadapter;

/**
 * An item of a JmSelectAdapter list: carries whether it is the selected one.
 */
public class JmSelectEntity {

    private boolean select;

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
