/*
 * Keeps a local table of numbers, each with a type, and answers lookups against it through
 * SgjDbProvider. insertNumber clears the table before writing a new batch, so only the latest
 * non-empty list is kept. getHasNumber does a substring match and reports the type of the match.
 */
package com.ralvotra.yzy.app.model.db

import android.content.ContentValues
import com.ralvotra.yzy.customer.entity.AddMailNumberEntity

const val TYPE = "TYPE"

const val NUMBER = "NUMBER"

const val CDN_TABLE = "ADD_MAIL_NUMBER_ENTITY"

fun insertNumber(numbers: MutableList<AddMailNumberEntity>) {
    // An empty list leaves the existing rows in place, because the delete only runs inside this
    // check.
    if (numbers.size > 0) {
        delectNumberValue()
        for (number in numbers) {
            val values = ContentValues().apply {
                put(NUMBER, number.number)
                put(TYPE, number.type)
            }
            SgjDbProvider.getInstance().insert(CDN_TABLE, null, values)
        }

    }

}

fun delectNumberValue() {
    SgjDbProvider.getInstance().execSQL("delete from $CDN_TABLE");
}

fun getHasNumber(number: String): AddMailNumberEntity? {
    val mySql = "SELECT " + TYPE + " from " + CDN_TABLE + " where " + NUMBER + " like ?"
    val cursor = SgjDbProvider.getInstance().rawQuery(mySql, arrayOf("%$number%"))
    if (cursor.count > 0) {
        val entity = AddMailNumberEntity()
        // With several matches no stored type is read; a fixed label is used instead. For example,
        // "123" matching both "0123" and "1234" gives that label.
        if (cursor.count > 1) {
            entity.type = "同事"
        } else if (cursor.moveToFirst()) {
            entity.type =  cursor.getString(cursor.getColumnIndex(TYPE))
        }
        cursor.close()
        return entity
    } else {
        // If no row contains the number, the caller gets null rather than an empty entity.
        cursor.close()
        return null
    }
}
