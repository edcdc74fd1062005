/*
 * Persists RecordTable entries (name, file path, duration, creation time) keyed by file path.
 * setRecord upserts by path, deleteUnwantedRecordInfo removes the row for one path, and
 * getRecordCount returns how many rows are stored.
 */
package com.ralvotra.yzy.app.model.db

import android.content.ContentValues
import com.ralvotra.yzy.app.view.widget.record.RecordTable
import com.selrelor.lib.f.text.isValid

const val M_NAME = "M_NAME"
const val M_FILE_PATH = "M_FILE_PATH"
const val M_LENGTH = "M_LENGTH"
const val M_TIME = "M_TIME"

const val TABLE = "SGJ_RECORD"

fun setRecord(record: RecordTable) {
    // Inside run, fileName, filePath, duration and createTime resolve to the record's own
    // properties.
    record.run {
        val values = ContentValues().apply {
            put(M_NAME, fileName)
            put(M_FILE_PATH, filePath)
            put(M_LENGTH, duration)
            put(M_TIME, createTime)
        }
        val where = "$M_FILE_PATH = ?"
        // Saving the same path again rewrites that row's other columns rather than adding a second
        // row.
        val update = SgjDbProvider.getInstance().update(TABLE, values, where, arrayOf(filePath))
        if (update <= 0) {
            SgjDbProvider.getInstance().insert(TABLE, null, values)
        }
    }
}

fun deleteUnwantedRecordInfo(recordPath: String?) {
    // A path that fails isValid skips the delete entirely.
    if (recordPath.isValid()) SgjDbProvider.getInstance().execSQL("delete from $TABLE where $M_FILE_PATH = ?", arrayOf(recordPath))
}

fun getRecordCount(): Int {
    val cursor = SgjDbProvider.getInstance().rawQuery("SELECT COUNT(*) FROM $TABLE", null)
    if (cursor.count > 0) {
        if (cursor.moveToFirst()) {
            val count = cursor.getInt(0)
            cursor.close()
            return count
        }
    }
    cursor.close()
    // This is reached only if the cursor gives no readable row, and it reports zero.
    return 0
}
