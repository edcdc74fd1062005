/*
 * Opens the jm_catch.db SQLite file through SQLiteOpenHelper, using the application context from
 * JmApplication. The SGJ_CATCH key/value table is created when the file is first created. The
 * single instance is created lazily on the first getInstance call.
 */
package com.selrelor.lib.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrelor.lib.application.JmApplication;

/**
 * DataBase 帮助类
 */
public class CatchDbHelper extends SQLiteOpenHelper {
    private static CatchDbHelper instance;

    public CatchDbHelper() {
        super(JmApplication.instance.getAppContext(), DB_NAME, null, DB_VERSION);
    }

    public static CatchDbHelper getInstance() {
        if (instance == null) {
            instance = new CatchDbHelper();
        }
        return instance;
    }

    private static final String DB_NAME = "jm_catch.db";

    /**
     * Raising this version makes SQLiteOpenHelper call onUpgrade, which is empty, so an existing
     * table keeps its rows and layout. onCreate runs only for a new file, and its statement uses
     * IF NOT EXISTS.
     */
    private static final int DB_VERSION = 4;
    private static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " +
            "SGJ_CATCH" + " ( " +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "CATCH_KEY TEXT," +
            "CATCH_VALUE TEXT" +
            ")";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
