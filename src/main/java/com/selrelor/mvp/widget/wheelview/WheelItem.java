package com.selrelor.mvp.widget.wheelview;

/**
 * An item a WheelView can show: the wheel draws its name.
 */
public interface WheelItem {

    String getName();
}
