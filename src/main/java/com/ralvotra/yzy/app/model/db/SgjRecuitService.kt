/*
 * Keeps one saved recruit filter selection per title key in the recruit_select table, all through
 * the shared SgjDbProvider instance. insertRecuitValue writes the entity's fields with the key as
 * the title, updating rows with that title and inserting only when none was updated.
 * getRecuitSelectValue reads the first matching row back into a new entity, and resetRecuitValue
 * deletes the rows for that title. The constants at the end name the table and columns that the
 * write and read paths share.
 */
package com.ralvotra.yzy.app.model.db

import android.content.ContentValues
import android.database.Cursor
import com.ralvotra.yzy.recruit.model.entity.RecruitSelectReultEntity

 /**
  * Looks up the row whose title equals key and copies its columns into a new entity by column
  * name, so the column order in the table does not matter. Returns null when no row matches, or
  * when any exception in the query or column reads is caught and printed.
  */
 fun getRecuitSelectValue(key: String): RecruitSelectReultEntity? {
    var value: RecruitSelectReultEntity? = null
    try {
        val cursor: Cursor = SgjDbProvider.getInstance().rawQuery("select * from recruit_select where title = ?", arrayOf(key))
        cursor.let {
            // Only the first row is read, so if several rows share a title, the rest are ignored.
            if (it.count> 0 && cursor.moveToFirst()) {
                value = RecruitSelectReultEntity().apply {

                    // The title column itself is not copied back into the entity; the caller
                    // already holds it as key.
                    this.addtime = it.getString(cursor.getColumnIndex(RECRUIT_ADDTIME))
                    this.product_level = it.getString(cursor.getColumnIndex(RECRUIT_PRODUCT_LEVEL))
                    this.product = it.getString(cursor.getColumnIndex(RECRUIT_PRODUCT))
                    this.shop_size = it.getString(cursor.getColumnIndex(RECRUIT_SHOP_SIZE))
                    this.shop_address = it.getString(cursor.getColumnIndex(RECRUIT_SHOP_ADDRESS))
                    this.status = it.getString(cursor.getColumnIndex(RECRUIT_STATUS))
                    this.areaid = it.getString(cursor.getColumnIndex(RECRUIT_AREAID))
                    this.areaname = it.getString(cursor.getColumnIndex(RECRUIT_AREAIDNAME))
                    this.choose_fromtime = it.getString(cursor.getColumnIndex(RECRUIT_CHOOSE_FROMTIME))
                    this.choose_totime = it.getString(cursor.getColumnIndex(RECRUIT_CHOOSE_TOTIME))
                    this.formtime  = it.getString(cursor.getColumnIndex(RECRUIT_FORMTIME))
                    this.totime = it.getString(cursor.getColumnIndex(RECRUIT_TOTIME))
                    this.fund = it.getString(cursor.getColumnIndex(RECRUIT_FUND))
                    this.userid = it.getString(cursor.getColumnIndex(RECRUIT_USERID))
                    this.username = it.getString(cursor.getColumnIndex(RECRUIT_USERNAME))
                    this.firstfankui = it.getString(cursor.getColumnIndex(RECRUIT_FIRSTFANKUI))
                    this.chongfufankui = it.getString(cursor.getColumnIndex(RECRUIT_CHONGFUFANKUI))
                    this.yueyuestatus = it.getString(cursor.getColumnIndex(RECRUIT_YUEYUESTATUS))
                    this.isfavorite = it.getString(cursor.getColumnIndex(RECRUIT_ISFAVORITE))
                    this.successstatus = it.getString(cursor.getColumnIndex(RECRUIT_SUCCESSSTATUS))
                    this.uselessstatus = it.getString(cursor.getColumnIndex(RECRUIT_USELESSSTATUS))

                    // The entity's key comes from the keyWord column, which is stored apart from
                    // the title used for lookup.
                    this.key = it.getString(cursor.getColumnIndex(RECRUIT_KEY))
                }
            }
            // Closed once reading ends, whether or not a row matched.
            cursor.close()
        }


    } catch (e: Exception) {
        e.printStackTrace()
    }

    return value
}

 /**
  * Upsert keyed on title: the key argument goes into the title column, and item.key goes into
  * keyWord.
  */
 fun insertRecuitValue(item: RecruitSelectReultEntity, key: String) {
    val values = ContentValues().apply {
        put(RECRUIT_TITLE, key)
        put(RECRUIT_ADDTIME, item.addtime)
        put(RECRUIT_PRODUCT, item.product)
        put(RECRUIT_PRODUCT_LEVEL, item.product_level)
        put(RECRUIT_FUND, item.fund)
        put(RECRUIT_SHOP_SIZE, item.shop_size)
        put(RECRUIT_SHOP_ADDRESS, item.shop_address)
        put(RECRUIT_STATUS, item.status)
        put(RECRUIT_AREAID, item.areaid)
        put(RECRUIT_AREAIDNAME, item.areaname)
        put(RECRUIT_USERID, item.userid)
        put(RECRUIT_USERNAME, item.username)
        put(RECRUIT_CHOOSE_FROMTIME, item.choose_fromtime)
        put(RECRUIT_CHOOSE_TOTIME, item.choose_totime)
        put(RECRUIT_FORMTIME, item.formtime)
        put(RECRUIT_TOTIME, item.totime)
        put(RECRUIT_FIRSTFANKUI, item.firstfankui)
        put(RECRUIT_CHONGFUFANKUI, item.chongfufankui)
        put(RECRUIT_YUEYUESTATUS, item.yueyuestatus)
        put(RECRUIT_ISFAVORITE, item.isfavorite)
        put(RECRUIT_KEY, item.key)
        put(RECRUIT_USELESSSTATUS, item.uselessstatus)
        put(RECRUIT_SUCCESSSTATUS, item.successstatus)

    }
    // update returns the number of rows changed. A result of 0 means no row has this title yet, so
    // the insert runs. Repeated calls with the same key therefore rewrite one row instead of
    // adding another, and every row already sharing the title is updated.
    val update = SgjDbProvider.getInstance().update(RECRUIT_TBALE, values, "$RECRUIT_TITLE = ?", arrayOf(key))
    if (update <= 0) {
        // 如果更新失败，则插入新数据
        SgjDbProvider.getInstance().insert(RECRUIT_TBALE, null, values)
    }
}



/**
 * Removes every row with this title, so a following getRecuitSelectValue(key) returns null.
 */
fun resetRecuitValue(key:String) {
    SgjDbProvider.getInstance().execSQL("delete from $RECRUIT_TBALE where $RECRUIT_TITLE = ?",
        arrayOf(key))
}
/**
 * The query in getRecuitSelectValue spells out "recruit_select" and "title" literally, so renaming
 * this table or the title column means changing that string too.
 */
const val RECRUIT_TBALE = "recruit_select"
const val RECRUIT_TITLE = "title"
const val RECRUIT_ADDTIME = "addtime"
const val RECRUIT_PRODUCT = "product"
const val RECRUIT_PRODUCT_LEVEL = "product_level"
const val RECRUIT_FUND = "fund"
const val RECRUIT_SHOP_SIZE = "shop_size"
const val RECRUIT_SHOP_ADDRESS = "shop_address"
const val RECRUIT_STATUS = "status"
const val RECRUIT_AREAID = "areaid"
const val RECRUIT_AREAIDNAME = "areaName"

const val RECRUIT_CHOOSE_FROMTIME = "choose_fromtime"
const val RECRUIT_CHOOSE_TOTIME = "choose_totime"
const val RECRUIT_FORMTIME = "formtime"
const val RECRUIT_TOTIME = "totime"
const val RECRUIT_USERID = "userid"
const val RECRUIT_USERNAME = "userName"
const val RECRUIT_FIRSTFANKUI = "firstfankui"
const val RECRUIT_CHONGFUFANKUI = "chongfufankui"
const val RECRUIT_YUEYUESTATUS = "yueyuestatus"
const val RECRUIT_ISFAVORITE = "isfavorite"
/**
 * The entity's own key is stored under this column, which is separate from the title lookup key.
 */
const val RECRUIT_KEY = "keyWord"
const val RECRUIT_USELESSSTATUS = "uselessstatus"
const val RECRUIT_SUCCESSSTATUS = "successstatus"
