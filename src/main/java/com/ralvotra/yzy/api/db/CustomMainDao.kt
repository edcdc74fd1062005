/*
 * Keeps custom-manager list entries in the jmCustomManager table, one row per typeid. save writes
 * an entity as an update-or-insert keyed by typeid, queryAll reads every row back, and clear
 * deletes them all. All three use the database from CompanyUserDatabase.getInstance().
 */
package com.ralvotra.yzy.api.db

import android.content.ContentValues
import com.ralvotra.yzy.customer.entity.CustomMainEntity

object CustomMainDao {
    const val TABLE_NAME = "jmCustomManager"
    const val COLUMN_TYPE_ID = "typeid"
    const val COLUMN_TYPE_ID_TEXT = "typeidtext"

    const val COLUMN_CLIENT_STATUS = "clientstatus"
    const val COLUMN_LIST_COLOR = "listColor"

    fun save(entity: CustomMainEntity) {
        val values =
            ContentValues().apply {
                // The entity's listTitle is stored in the typeidtext column, and queryAll reads it
                // back into listTitle.
                put(COLUMN_TYPE_ID_TEXT, entity.listTitle)
                put(COLUMN_CLIENT_STATUS, entity.clientstatus)
                put(COLUMN_LIST_COLOR, entity.listColor)
                put(COLUMN_TYPE_ID, entity.typeid)
            }
        // Saving the same typeid twice updates the existing row; a new row is inserted only when
        // no row matches.
        val updateCount = CompanyUserDatabase.getInstance().update(TABLE_NAME, values, "$COLUMN_TYPE_ID = ?", arrayOf(entity.typeid))
        if (updateCount <= 0) {
            CompanyUserDatabase.getInstance().insert(TABLE_NAME, null, values)
        }
    }

    fun queryAll(): List<CustomMainEntity> {
        val list: MutableList<CustomMainEntity> = ArrayList()
        try {
            val cursor = CompanyUserDatabase.getInstance().rawQuery("select * from $TABLE_NAME", null)
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val entity =
                        CustomMainEntity().apply {
                            typeid = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE_ID))
                            listTitle = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE_ID_TEXT))
                            clientstatus = cursor.getString(cursor.getColumnIndex(COLUMN_CLIENT_STATUS))
                            listColor = cursor.getString(cursor.getColumnIndex(COLUMN_LIST_COLOR))
                            // topItem is not stored, so every queried entity gets 2 regardless of
                            // what was saved.
                            topItem = 2
                        }
                    list.add(entity)
                }
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    fun clear() {
        CompanyUserDatabase.getInstance().execSQL("delete from $TABLE_NAME")
    }
}
