package com.selrelor.mvp.widget.check.model;

import com.selrelor.mvp.widget.checkable.view.CheckEntity;

/**
 * A checkable item with the text shown for it; the id is 0 unless the item has one.
 */
public interface CheckData extends CheckEntity {

    String getValue();

    default int getID() {
        return 0;
    }
}
