/*
 * Gives the shared BaseDbHelper access to the main database as a lazily made singleton.
 * OpenDataBase stores SgjDbHelper's writable database in the inherited mDB field.
 */
package com.ralvotra.yzy.app.model.db;

import com.selrelor.lib.database.BaseDbHelper;

public class SgjDbProvider extends BaseDbHelper {
    private static SgjDbProvider instance;

    public static SgjDbProvider getInstance() {
        if (instance == null) {
            instance = new SgjDbProvider();
        }
        return instance;
    }

    @Override
    public void OpenDataBase() {
        mDB = SgjDbHelper.getInstance().getWritableDatabase();
    }
}
