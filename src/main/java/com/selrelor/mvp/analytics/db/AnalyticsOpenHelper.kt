/*
 * Opens the jmanalytics.db SQLite file at schema version 1 and creates the analytics_event table
 * on first use. A single instance is kept in the companion object. It is built from the
 * application context, so it does not hold a reference to an activity.
 */
package com.selrelor.mvp.analytics.db

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class AnalyticsOpenHelper private constructor(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "jmanalytics.db"
        @SuppressLint("StaticFieldLeak")
        private var instance: AnalyticsOpenHelper? = null

        fun getInstance(mContext: Context): AnalyticsOpenHelper {
            if (instance == null) {
                instance = AnalyticsOpenHelper(mContext.getApplicationContext())
            }
            return instance as AnalyticsOpenHelper
        }
    }

    /**
     * Each row gets an autoincrement _id, and page, addtime and mobile are all stored as text
     * columns.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val create = StringBuilder()
        create.append("CREATE TABLE IF NOT EXISTS analytics_event (")
        create.append("_id integer primary key autoincrement,")
        create.append("page varchar(100),")
        create.append("addtime varchar(100),")
        create.append("mobile varchar(100)")
        create.append(")")
        db.execSQL(create.toString())
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
