/*
 * Keeps search terms as one row per distinct value. insertHisSearch first tries an update keyed on
 * the value itself and inserts only when no row matched, so repeating a term adds no duplicate.
 * getSearchValue reads the rows back and clearHisSearch empties the table.
 */
package com.ralvotra.yzy.app.model.db

import android.content.ContentValues
import com.ralvotra.yzy.customer.entity.HistroySearchEntity

const val HIS_VALUE = "HIS_VALUE"

const val HIS_TABLE = "HISTROY_SEARCH_ENTITY"

fun insertHisSearch(value: String) {
    val contentValues = ContentValues().apply {
        put(HIS_VALUE, value)
    }
    val update = SgjDbProvider.getInstance().update(HIS_TABLE, contentValues, "$HIS_VALUE = ?", arrayOf(value))
    // No rows updated means the value is not stored yet.
    if (update <= 0) {
        SgjDbProvider.getInstance().insert(HIS_TABLE, null, contentValues)
    }
}

fun clearHisSearch() {
    SgjDbProvider.getInstance().execSQL("delete from $HIS_TABLE")
}


fun getSearchValue(): MutableList<HistroySearchEntity> {
    val hisValues = ArrayList<HistroySearchEntity>()
    val mySql = "select * from $HIS_TABLE"
    val cursor = SgjDbProvider.getInstance().rawQuery(mySql, null)
    // An empty table gives an empty list, not null.
    if (cursor.count > 0) {
        while (cursor.moveToNext()) {
            val entity = HistroySearchEntity()
            entity.value = cursor.getString(cursor.getColumnIndex(HIS_VALUE))
            hisValues.add(entity)
        }
    }
    cursor.close()
    return hisValues
}
