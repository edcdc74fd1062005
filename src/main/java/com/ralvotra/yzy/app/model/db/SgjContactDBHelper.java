/*
 * Opens the local contacts SQLite database through one shared helper instance. On first open it
 * creates its single table, with an auto-increment key and text columns for mobile, name, letters,
 * contactID and nameSpare.
 */
package com.ralvotra.yzy.app.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SgjContactDBHelper extends SQLiteOpenHelper {
    final private static String DATABASE_NAME = "ContectsDB.db";
    final private static int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "localContect";

    private String messageSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id integer PRIMARY KEY AUTOINCREMENT," + "mobile TEXT," + "name TEXT," + "letters TEXT," + "contactID TEXT," + "nameSpare TEXT" + ")";

    private SgjContactDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static volatile SgjContactDBHelper helper;

    /**
     * Double-checked locking on the volatile field: once the helper exists, callers return without
     * taking the lock. Only the Context from the first call is used, and later arguments are
     * ignored.
     */
    public static SgjContactDBHelper getInstance(Context context) {
        if (helper == null) {
            synchronized (SgjContactDBHelper.class) {
                if (helper == null) {
                    helper = new SgjContactDBHelper(context);
                }
            }
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(messageSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
