/*
 * Keeps call records in the CALL_LOG_ENTITY table through SgjDbProvider. insertCalllog adds rows,
 * and upDateCalllog rewrites the row with the highest _ID, which it finds through getLastId.
 * getCallAllData reads back the rows whose MOBILE column equals the login_mobile preference.
 * Nothing ties the update to the entity passed in, so it targets whichever row is newest when it
 * runs.
 */
package com.ralvotra.yzy.app.model.db

import android.content.ContentValues
import android.provider.BaseColumns._ID
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.receiver.callLog.CallLogEntry

/**
 * 查询所有本账号下的通话记录
 */
fun getCallAllData(): MutableList<CallLogEntry> {
    var list = mutableListOf<CallLogEntry>()
    try {
        val selectionArgs = arrayOf(PrefsHelper.getInstance().getString("login_mobile", ""))
        val cursor = SgjDbProvider.getInstance().rawQuery("select * from $CL_TABLE where $CL_MOBILE = ?", selectionArgs)
        cursor.use {
        if (cursor.count > 0)     {
            while (cursor.moveToNext()) {
                val entity = CallLogEntry()
                // Columns map crosswise: CLIENT_ID is read into callNumber and MOBILE into
                // callName, mirroring insertCalllog.
                entity.callDate = cursor.getLong(cursor.getColumnIndex(CL_CALL_TIME))
                entity.callNumber = cursor.getString(cursor.getColumnIndex(CL_CLIENT_ID))
                entity.callName = cursor.getString(cursor.getColumnIndex(CL_MOBILE))
                entity.callType = cursor.getString(cursor.getColumnIndex(CL_STATE))
                list.add(entity)
            }
            cursor.close()
        }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return list
}

/**
 * 插入通话记录
 */
fun insertCalllog(entity: CallLogEntry): Long {
    val values = ContentValues()
    values.put(CL_CALL_TIME, entity.callDate)
    values.put(CL_CLIENT_ID, entity.callNumber)
    values.put(CL_MOBILE, entity.callName)
    values.put(CL_STATE, entity.callType)
    return SgjDbProvider.getInstance().insert(CL_TABLE, null, values)
}

/**
 * 修改通话呼出记录状态
 */
fun upDateCalllog(entity: CallLogEntry) {
    // getLastId returns -1 for an empty table, and that id then matches no row.
    val id = getLastId()
    var values = ContentValues()
    values.put(CL_CALL_TIME, entity.callDate)
    values.put(CL_CLIENT_ID, entity.callNumber)
    values.put(CL_MOBILE, entity.callName)
    values.put(CL_STATE, entity.callType)
    SgjDbProvider.getInstance().update(CL_TABLE, values, "$_ID = ?", arrayOf(id.toString()))
}

/**
 * 获取最后一条数据的ID
 */
fun getLastId(): Int {
    var id = -1
    val SQL = "SELECT $_ID FROM $CL_TABLE ORDER BY $_ID DESC LIMIT 1"
    val cursor = SgjDbProvider.getInstance().rawQuery(SQL, arrayOf<String>())
    if (cursor.moveToFirst()) {
        id = cursor.getInt(cursor.getColumnIndex(_ID))
    }
    cursor.close()
    return id
}
/**
 * 删除一条记录
 */
fun deleteCalllog(id: Long) {
    SgjDbProvider.getInstance().delete(CL_TABLE, "$_ID = ?", arrayOf(id.toString()))
}

/**
 * 清除表中数据
 */
fun clearCallData(){
    // Deletes every row for all accounts, not only the logged-in one.
    SgjDbProvider.getInstance().execSQL("delete from $CL_TABLE")
}

const val CL_TABLE = "CALL_LOG_ENTITY"
const val CL_CALL_TIME = "CALL_TIME"
const val CL_CLIENT_ID = "CLIENT_ID"
const val CL_MOBILE = "MOBILE"
const val CL_STATE = "STATE_NUMBER"
