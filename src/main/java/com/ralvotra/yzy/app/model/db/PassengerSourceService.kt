/*
 * Caches passenger source options (name, type, deletion flag) locally, with an upsert keyed on
 * name and a name search. insertSource replaces rows whose name already exists and inserts the
 * rest. searchSource matches a substring when the key passes isValid, and otherwise returns every
 * row. All three functions print and swallow exceptions, so callers get partial or empty results
 * rather than a throw.
 */
package com.ralvotra.yzy.app.model.db

import android.content.ContentValues
import com.ralvotra.yzy.company.model.entity.PassengerOptionEntity
import com.selrelor.lib.f.text.isValid

const val PSOURCE_NAME = "sourcename"
const val PSOURCE_TYPE= "sourcetype"
const val PSOURCE_HASDEL = "sourcehasdel"


const val PSOURCE_TABLE = "PASSENGER_SOURCE"

fun insertSource(list: MutableList<PassengerOptionEntity>) {
    if (list.size > 0) {
        // The try wraps the whole loop, so a failure on one item skips the items after it, while
        // rows already written stay.
        try {
            for (item in list) {
                val values = ContentValues().apply {
                    put(PSOURCE_NAME, item.name)
                    put(PSOURCE_TYPE, item.type)
                    put(PSOURCE_HASDEL, item.hasdel)
                }
                // Name acts as the key. An item whose name exists overwrites that row's type and
                // flag, and with duplicate names in one list the last item wins.
                val update = SgjDbProvider.getInstance().update(PSOURCE_TABLE, values, "$PSOURCE_NAME = ?", arrayOf(item.name))
                if (update <= 0) {
                    SgjDbProvider.getInstance().insert(PSOURCE_TABLE, null, values)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun searchSource(key: String): MutableList<PassengerOptionEntity> {
    val returnResult = mutableListOf<PassengerOptionEntity>().apply {
        try {
            // A key that fails isValid returns the whole table instead of filtering.
            val cursor = if (key.isValid()) {
                // The key is wrapped in % wildcards and passed as a bound argument, so "ab"
                // matches both "cab" and "abc".
                SgjDbProvider.getInstance().rawQuery("SELECT * from $PSOURCE_TABLE where $PSOURCE_NAME like ?", arrayOf("%$key%"))
            } else {
                SgjDbProvider.getInstance().rawQuery("SELECT * from $PSOURCE_TABLE", null)
            }
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val entity = PassengerOptionEntity().apply {
                        name = cursor.getString(cursor.getColumnIndex(PSOURCE_NAME))
                        type = cursor.getString(cursor.getColumnIndex(PSOURCE_TYPE))
                        hasdel = cursor.getInt(cursor.getColumnIndex(PSOURCE_HASDEL))
                    }
                    add(entity)
                }
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // After an exception, the list holds only the rows read before the failure.
    return returnResult
}

fun deleteSource() {
    try {
        SgjDbProvider.getInstance().execSQL("delete from $PSOURCE_TABLE")
    } catch (e : Exception) {
        e.printStackTrace()
    }
}
