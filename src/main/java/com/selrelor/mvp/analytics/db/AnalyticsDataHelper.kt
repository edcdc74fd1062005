/*
 * Reads, inserts and deletes rows of the analytics_event table through the shared
 * AnalyticsOpenHelper. Each operation opens the database into db, does its work and then closes
 * it, so db holds a connection only during a single call. Each inserted row takes its mobile
 * number from UserSettings at the moment of insertion.
 */
package com.selrelor.mvp.analytics.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.selrelor.lib.preferences.UserSettings
import com.selrelor.mvp.analytics.entity.AnalyticsEntity

class AnalyticsDataHelper(mContext: Context) {
    private val openHelper: AnalyticsOpenHelper = AnalyticsOpenHelper.getInstance(mContext)
    private lateinit var db: SQLiteDatabase

    fun close() {
        if (db.isOpen) {
            db.close()
        }
    }

    /**
     * Returns every stored row as an entity; if the query fails, the error is logged and the rows
     * read so far are returned, possibly an empty list.
     */
    val allEvents: List<AnalyticsEntity>
        get() {
            val list = arrayListOf<AnalyticsEntity>()
            var cursor: Cursor? = null
            try {
                openDatabase()
                cursor = db.rawQuery("select page,addtime,mobile from analytics_event", null)
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val page = cursor.getString(cursor.getColumnIndex("page"))
                        val addTime = cursor.getString(cursor.getColumnIndex("addtime"))
                        val mobile = cursor.getString(cursor.getColumnIndex("mobile"))
                        val entity = AnalyticsEntity(page, addTime, mobile)
                        list.add(entity)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
                // Runs in finally so the database is closed even after an exception.
                close()
            }
            return list
        }

    fun insertEvent(event: String, addtime: String) {
        openDatabase()
        // The insert is committed only if setTransactionSuccessful is reached; otherwise
        // endTransaction rolls it back.
        db.beginTransaction()
        try {
            val values = ContentValues()
            values.put("page", event)
            values.put("addtime", addtime)
            values.put("mobile", UserSettings.getInstance().mobile)
            db.insert("analytics_event", null, values)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        close()
    }

    fun clearData() {
        openDatabase()
        try {
            db.execSQL("delete from analytics_event")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        close()
    }

    /**
     * The writes in insertEvent and clearData rely on readableDatabase normally returning the same
     * writable database as writableDatabase.
     */
    fun openDatabase() {
        db = openHelper.readableDatabase
    }
}
