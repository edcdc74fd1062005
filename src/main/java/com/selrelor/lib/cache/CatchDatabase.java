/*
 * A lazily created singleton over BaseDbHelper. Its OpenDataBase points the inherited mDB at
 * CatchDbHelper's writable database.
 */
package com.selrelor.lib.cache;

import com.selrelor.lib.database.BaseDbHelper;

public class CatchDatabase extends BaseDbHelper {
    public static CatchDatabase getInstance() {
        if (instance == null) {
            instance = new CatchDatabase();
        }
        return instance;
    }

    private static CatchDatabase instance;

    @Override
    public void OpenDataBase() {
        mDB = CatchDbHelper.getInstance().getWritableDatabase();
    }
}
