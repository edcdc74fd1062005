package com.selrelor.mvp.widget.checkable.view;

/**
 * An item of a check list: carries its own checked flag.
 */
public interface CheckEntity {

    boolean getCheck();

    void setCheck(boolean check);
}
