/*
 * Lazily created single shared helper whose OpenDataBase points the inherited mDB at the writable
 * database of CompanyUserDbHelper's shared instance.
 */
package com.ralvotra.yzy.api.db;

import com.selrelor.lib.database.BaseDbHelper;

/**
 * 描述：企业用户数据库
 */
public class CompanyUserDatabase extends BaseDbHelper {
    private static CompanyUserDatabase instance;

    public static CompanyUserDatabase getInstance() {
        if (instance == null) {
            instance = new CompanyUserDatabase();
        }
        return instance;
    }

    @Override
    public void OpenDataBase() {
        mDB = CompanyUserDbHelper.getInstance().getWritableDatabase();
    }
}
