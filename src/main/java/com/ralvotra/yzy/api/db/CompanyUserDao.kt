/*
 * Stores a local copy of company users in the jm_companyuser table and searches it. saveAll
 * empties the table and then writes each entity. search reads rows back into new CompanyUserEntity
 * objects, matching the text against name, post and structure name. Both go through the database
 * returned by CompanyUserDatabase.getInstance().
 */
package com.ralvotra.yzy.api.db

import android.content.ContentValues
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.selrelor.lib.f.text.isValid

object CompanyUserDao {
    private const val TABLE_NAME = "jm_companyuser"
    private const val USER_ID_COLUMN = "userid"
    private const val NAME_COLUMN = "name"
    private const val POST_COLUMN = "post"
    private const val STRUCTURE_NAME_COLUMN = "structurename"
    const val CITYS_COLUMN = "citys"

    fun saveAll(staffs: List<CompanyUserEntity>) {
        // The table is emptied first, so after saveAll it holds only the given staffs, and an
        // empty list leaves it empty.
        clear()
        for (entity in staffs) {
            val values =
                ContentValues().apply {
                    put(USER_ID_COLUMN, entity.id)
                    put(NAME_COLUMN, entity.name)
                    put(POST_COLUMN, entity.post)
                    put(STRUCTURE_NAME_COLUMN, entity.structurename)
                    put(CITYS_COLUMN, entity.citys)
                }
            // The update by userid runs before the insert, so if staffs holds the same id twice,
            // the later entity overwrites the earlier row instead of adding a second one.
            val updateCount = CompanyUserDatabase.getInstance().update(TABLE_NAME, values, "$USER_ID_COLUMN = ?", arrayOf(entity.id.toString()))
            if (updateCount <= 0) {
                CompanyUserDatabase.getInstance().insert(TABLE_NAME, null, values)
            }
        }
    }

    fun clear() {
        CompanyUserDatabase.getInstance().execSQL("delete from $TABLE_NAME")
    }

    fun search(text: String?): List<CompanyUserEntity> {
        val sql =
            if (text.isValid()) {
                "select * from $TABLE_NAME where $NAME_COLUMN like ? or $POST_COLUMN like ? or $STRUCTURE_NAME_COLUMN like ?"
            } else {
                "select * from $TABLE_NAME"
            }
        // The search text is bound as an argument instead of being spliced into the SQL
        val selectionArgs: Array<String>? =
            if (text.isValid()) {
                // For text "li" the pattern is "%li%", bound to all three placeholders, so a row
                // matches when any of the three columns contains it; any % or _ in text still acts
                // as a LIKE wildcard.
                val pattern = "%$text%"
                arrayOf(pattern, pattern, pattern)
            } else {
                null
            }
        val list: MutableList<CompanyUserEntity> = ArrayList()
        val c = CompanyUserDatabase.getInstance().rawQuery(sql, selectionArgs)
        // A null cursor yields an empty list.
        if (c != null) {
            if (c.count > 0) {
                while (c.moveToNext()) {
                    val entity =
                        CompanyUserEntity().apply {
                            id = c.getInt(c.getColumnIndex(USER_ID_COLUMN))
                            name = c.getString(c.getColumnIndex(NAME_COLUMN))
                            post = c.getString(c.getColumnIndex(POST_COLUMN))
                            structurename = c.getString(c.getColumnIndex(STRUCTURE_NAME_COLUMN))
                            citys = c.getString(c.getColumnIndex(CITYS_COLUMN))
                        }
                    list.add(entity)
                }
            }
            c.close()
        }
        return list
    }
}
