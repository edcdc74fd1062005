/*
 * Records where a report's downloaded file was saved, in the WORK_REPORT table of the database
 * from SgjDbProvider, with one entry per report id and URL pair. isDownload returns the saved
 * location, or an empty string when no row matches. setReport writes the location, and
 * deleteReportSql removes a report's records.
 */
package com.ralvotra.yzy.workreport.model

import android.content.ContentValues
import android.database.Cursor

import com.ralvotra.yzy.app.model.db.SgjDbProvider

/**
 * Description:
 * **********    文件下载记录  数据库相关操作　**********
 */

const val REPORT_TABLE: String = "WORK_REPORT"

const val REPORT_URL: String = "reportURL"
const val REPORT_ID: String = "reportid"
const val REPORT_FILE_LOCATION: String = "fileStation"
fun isDownload(reportid: String, url: String): String {
	val cursor: Cursor = SgjDbProvider.getInstance().rawQuery("select $REPORT_FILE_LOCATION from $REPORT_TABLE where $REPORT_ID = ? and $REPORT_URL = ?", arrayOf(reportid, url))
	// Only the first matching row is read, and the cursor is closed on both branches before
	// returning.
	if (cursor.moveToFirst()) {
		val path: String = cursor.getString(cursor.getColumnIndex(REPORT_FILE_LOCATION))
		cursor.close()
		return path
	} else {
		cursor.close()
		return ""
	}
}

fun setReport(reportid: String, fileStation: String, url: String) {
	val values: ContentValues = ContentValues()
	values.put(REPORT_ID, reportid)
	values.put(REPORT_FILE_LOCATION, fileStation)
	values.put(REPORT_URL, url)

	val result: Int = SgjDbProvider.getInstance().update(REPORT_TABLE, values, "$REPORT_ID = ? and $REPORT_URL = ?", arrayOf(reportid, url))
	// An update count of zero means no row has this report id and URL, so the same values are
	// inserted as a new row instead.
	if (result <= 0) {
		SgjDbProvider.getInstance().insert(REPORT_TABLE, null, values)
	}
}

fun deleteReportSql(reportid: String) {
	val sql = "delete from $REPORT_TABLE where $REPORT_ID = ?"
	// Rows are matched by report id alone, so the records for every URL of that report are
	// deleted.
	SgjDbProvider.getInstance().execSQL(sql, arrayOf<Any>(reportid))
}
