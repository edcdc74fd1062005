/*
 * Stores a three-level area tree in the AREA table through SgjDbProvider and queries it. Each row
 * carries a selection flag and a RegionCount value that getAreaList compares against a structure
 * id. getAreaList builds AreaEntity rows and, as a side effect, clears the flag on parents whose
 * children are not all selected, so reading the list can also write to the table. The writers
 * either cascade a flag down two levels or apply it to the whole table. getSelectStr combines the
 * counting queries into a summary label. Each function closes its cursor before returning
 * normally.
 */
package com.ralvotra.yzy.app.model.db

import android.content.ContentValues
import android.database.Cursor
import com.ralvotra.yzy.usercenter.model.entity.AreaEntity
import com.selrelor.lib.f.text.isValid

/**
 * Builds the selection summary label, or returns an empty string when there is nothing to count.
 * For type 1 with grandchildren under areid, it joins a city count and a district count:
 * selectcount 2 with regionCount 5 gives "已选择2个市5个区/县", and selectcount 0 with regionCount 3 gives
 * "已选择3个区/县". Any other type, and type 1 without grandchildren, reports selectcount as districts
 * only.
 */
fun getSelectStr(areid: String, type: Int, selectcount: Int): String {
    var selectStr: String = ""
        if (type == 1) {
            if (!hasThirdLevelAreas(areid)) {
                if (selectcount > 0) {
                    selectStr = "已选择" + selectcount + "个区/县"
                }
            } else {
                // Counts only the selected grandchildren whose own parent is unselected (see
                // getAreaCount).
                val regionCount = getAreaCount(areid)
                if (selectcount > 0) {
                    selectStr = "已选择" + selectcount + "个市"
                }
                if (regionCount > 0) {
                    if (selectcount <= 0) {
                        selectStr = "已选择"
                    }
                    selectStr = selectStr + regionCount + "个区/县"
                }
            }
        } else {
            if (selectcount > 0) {
                selectStr = "已选择" + selectcount + "个区/县"
            }
    }
    return selectStr
}

/**
 * 查询当前区域下是否存在第三级区域
 *
 * @param areid
 * @return
 */
fun hasThirdLevelAreas(areid: String): Boolean {
    // Matches the grandchildren of areid, meaning rows whose parent is one of areid's direct
    // children.
    val selectArea = "SELECT * FROM $AREA_TABLE WHERE $AREA_PARENTID in (SELECT areaid FROM $AREA_TABLE " +
            "WHERE $AREA_PARENTID = ?)"
    val cursor = SgjDbProvider.getInstance().rawQuery(selectArea, arrayOf(areid))
    return if (cursor.count > 0) {
        cursor.close()
        true
    } else {
        cursor.close()
        false
    }
}

/**
 * 查询2级列表
 *
 * @param parentid
 * @param key
 * @param sturctureid
 * @return
 */
fun getAreaList(parentid: String, key: String?, sturctureid: String): MutableList<AreaEntity> {
    val areaList = ArrayList<AreaEntity>()
    val cursor: Cursor
    var selectArea: String = ""
    var selectionArgs: Array<String>? = null
    if (key.isValid()) {
        // 关键字作为参数传入，避免拼接到SQL中
        if (sturctureid.isValid()) {
            // The key is wrapped in % so LIKE matches it anywhere in the name, and RegionCount
            // must equal sturctureid.
            selectionArgs = arrayOf("%$key%", parentid, sturctureid)
            selectArea = "SELECT * FROM $AREA_TABLE WHERE areaName like ? and $AREA_PARENTID = ? and  $AREA_REGIONCOUNT = ?"
        } else {
            selectionArgs = arrayOf("%$key%", parentid)
            selectArea = "SELECT * FROM $AREA_TABLE WHERE areaName like ? and $AREA_PARENTID = ?"
        }
    } else {
        if (sturctureid.isValid()) {
            selectionArgs = arrayOf(parentid, sturctureid)
            selectArea = "select * from $AREA_TABLE where $AREA_PARENTID = ? and $AREA_REGIONCOUNT = ?"
        } else {
            selectionArgs = arrayOf(parentid)
            selectArea = "select * from $AREA_TABLE where $AREA_PARENTID = ?"
        }
    }
    cursor = SgjDbProvider.getInstance().rawQuery(selectArea, selectionArgs)
    if (cursor.count > 0) {
        while (cursor.moveToNext()) {
            val entity = AreaEntity()
            entity.areaid = cursor.getString(cursor.getColumnIndex(AREA_AREAID))
            entity.areaname = cursor.getString(cursor.getColumnIndex(AREA_AREANAME))
            entity.parentid = cursor.getString(cursor.getColumnIndex(AREA_PARENTID))
            entity.isSelect = cursor.getInt(cursor.getColumnIndex(AREA_ISSELECT)) == 1
            entity.selectnum = cursor.getInt(cursor.getColumnIndex(AREA_SELECTNUM))
            entity.isNext = cursor.getInt(cursor.getColumnIndex(AREA_ISNEXT)) == 1
            entity.childCount = cursor.getInt(cursor.getColumnIndex(AREA_CHILDCOUNT))
            // For parents, the stored flag is replaced by a live check. checkParentSelect also
            // writes IsSelect = 0 back when not every child is selected.
            if (entity.childCount > 0) {
                entity.isSelect = checkParentSelect(entity.areaid!!, entity.childCount)
            }
            // This runs one extra count query per row. areaid must be non-null here, or the !!
            // throws.
            entity.selectCount = getSelectCount(entity.areaid!!)
            entity.regionCount = cursor.getString(cursor.getColumnIndex(AREA_REGIONCOUNT))
            areaList.add(entity)
        }
    }
    cursor.close()
    return areaList
}

/**
 * 查询所有选中的省份
 *
 * @return
 */
fun getSelectProvence(): MutableList<AreaEntity> {
    val areaList = ArrayList<AreaEntity>()
    val cursor: Cursor?
    val selectArea = "SELECT * FROM Area WHERE parentid = 0 and $AREA_ISSELECT = 1"
    cursor = SgjDbProvider.getInstance().rawQuery(selectArea, null)
    if (cursor.count > 0) {
        while (cursor.moveToNext()) {
            val entity = AreaEntity()
            entity.areaid = cursor.getString(cursor.getColumnIndex(AREA_AREAID))
            entity.areaname = cursor.getString(cursor.getColumnIndex(AREA_AREANAME))
            entity.parentid = cursor.getString(cursor.getColumnIndex(AREA_PARENTID))
            areaList.add(entity)
        }
    }
    cursor.close()
    return areaList
}

/**
 * Returns the selected direct children of areid, filling only the id, name and parent id.
 */
fun getSelectArea(areid: String): MutableList<AreaEntity> {
    val areaList = ArrayList<AreaEntity>()
    val cursor: Cursor?
    val selectArea = "SELECT * FROM Area WHERE parentid = ? and $AREA_ISSELECT = 1"
    cursor = SgjDbProvider.getInstance().rawQuery(selectArea, arrayOf(areid))
    if (cursor.count > 0) {
        while (cursor.moveToNext()) {
            val entity = AreaEntity()
            entity.areaid = cursor.getString(cursor.getColumnIndex(AREA_AREAID))
            entity.areaname = cursor.getString(cursor.getColumnIndex(AREA_AREANAME))
            entity.parentid = cursor.getString(cursor.getColumnIndex(AREA_PARENTID))
            areaList.add(entity)
        }
    }
    cursor.close()
    return areaList
}

/**
 * Counts the selected direct children of areid, and returns 0 when the query yields no row.
 */
fun getSelectCount(areid: String): Int {
    var selectCount = 0
    val selectSql = "SELECT count($AREA_AREAID) FROM $AREA_TABLE WHERE $AREA_PARENTID = ? and $AREA_ISSELECT = 1"
    val cursor = SgjDbProvider.getInstance().rawQuery(selectSql, arrayOf(areid))
    if (cursor.moveToFirst()) {
        selectCount = cursor.getInt(0)
    }
    cursor.close()
    return selectCount
}

/**
 * 检查父级是否全选中
 *
 * @param areid
 * @param childcount
 * @return
 */
fun checkParentSelect(areid: String, childcount: Int): Boolean {
    // Example: childcount 5 with 3 selected children clears the parent's flag and returns false.
    // Only an exact match returns true, and a count above childcount returns false without
    // clearing anything.
    val selectCount = getSelectCount(areid)
    if (selectCount < childcount) {
        setUnselect(areid)
    }
    return selectCount == childcount
}

/**
 * 查询当前area是否已选中
 *
 * @param areid
 * @return
 */
fun getIsSelect(areid: String): Boolean {
    // Stays false when no row has this id.
    var isSelect = false
    val selectSql = "SELECT $AREA_ISSELECT FROM $AREA_TABLE WHERE $AREA_AREAID = ?"
    val cursor = SgjDbProvider.getInstance().rawQuery(selectSql, arrayOf(areid))
    if (cursor.moveToFirst()) {
        isSelect = cursor.getInt(cursor.getColumnIndex(AREA_ISSELECT)) == 1
        cursor.close()
        return isSelect
    }
    cursor.close()
    return isSelect
}

/**
 * 根据第二级地址查询第三级地址的数量
 *
 * @param areid
 * @return
 */
fun getAreaCount(areid: String): Int {
    // Counts selected grandchildren whose parent, a direct child of areid, is itself unselected.
    // Returns 0 when there are none.
    var sub = 0
    val selectSql = "SELECT count(areaid) FROM $AREA_TABLE WHERE $AREA_PARENTID in (SELECT areaid FROM " +
            "$AREA_TABLE WHERE $AREA_PARENTID = ? and $AREA_ISSELECT = 0) and $AREA_ISSELECT = 1"
    val cursor = SgjDbProvider.getInstance().rawQuery(selectSql, arrayOf(areid))
    if (cursor.moveToFirst()) {
        sub = cursor.getInt(0)
    }
        cursor.close()
    return sub
}

/**
 * 选中二级区域
 *
 * @param areid
 * @param select
 */
fun selectArea(areid: String, select: Boolean) {
    // Applies one flag to areid itself, its direct children and its grandchildren in a single
    // update. The same id fills all three placeholders.
    var selectid = if (select) 1 else 0
    // When deselecting, the row whose id is 0 is cleared first as well.
    if (!select) {
        SgjDbProvider.getInstance().execSQL("UPDATE $AREA_TABLE SET $AREA_ISSELECT = 0 WHERE $AREA_AREAID = 0")
    }
    val values = ContentValues()
    values.put(AREA_ISSELECT, selectid)
    val whereClause = "$AREA_AREAID in ( SELECT $AREA_AREAID FROM $AREA_TABLE WHERE $AREA_PARENTID in (SELECT $AREA_AREAID FROM $AREA_TABLE" +
            " WHERE  $AREA_PARENTID = ?  ) or $AREA_PARENTID = ? or $AREA_AREAID = ?)"
    SgjDbProvider.getInstance().update(AREA_TABLE, values, whereClause, arrayOf(areid, areid, areid))
}

/**
 * 存入新area
 */
fun insertArea(area: AreaEntity) {
    // A valid regionCount updates only that column on an existing row. No row is inserted if the
    // id is missing.
    if (area.regionCount.isValid()) {
        val regionValues = ContentValues()
        regionValues.put(AREA_REGIONCOUNT, area.regionCount)
        SgjDbProvider.getInstance().update(AREA_TABLE, regionValues, "$AREA_AREAID = ?",
                arrayOf(area.areaid))
    } else {
        val values = ContentValues()
        values.put(AREA_AREANAME, area.areaname)
        values.put(AREA_AREAID, area.areaid)
        values.put(AREA_PARENTID, area.parentid)
        values.put(AREA_ISSELECT, if (area.isSelect) 1 else 0)
        values.put(AREA_SELECTNUM, area.selectnum)
        values.put(AREA_ISNEXT, if (area.isNext) 1 else 0)
        values.put(AREA_CHILDCOUNT, area.childCount)
        values.put(AREA_SELECTCOUNT, area.selectCount)
        values.put(AREA_REGIONCOUNT, area.regionCount)
        // Upsert: update by id first and insert only when no row changed, so repeated calls do not
        // add duplicates.
        val isUpdate = SgjDbProvider.getInstance().update(AREA_TABLE, values, "$AREA_AREAID = ?",
                arrayOf(area.areaid)) > 0

        if (!isUpdate) SgjDbProvider.getInstance().insert(AREA_TABLE, null, values)
    }

}

/**
 * 选中这个区域
 */
fun setAreaSelect(areid: String) {
    val values = ContentValues()
    values.put(AREA_ISSELECT, 1)
    SgjDbProvider.getInstance().update(AREA_TABLE, values, "$AREA_AREAID = ?", arrayOf(areid))
}

/**
 * 取消选择这个区域
 */
fun setUnselect(areid: String) {
    val values = ContentValues()
    values.put(AREA_ISSELECT, 0)
    SgjDbProvider.getInstance().update(AREA_TABLE, values, "$AREA_AREAID = ?", arrayOf(areid))
}

/**
 * Sets the flag on every row, at every level.
 */
fun setSelectAll() {
    val sql = "UPDATE $AREA_TABLE SET $AREA_ISSELECT = 1"
    SgjDbProvider.getInstance().execSQL(sql)
}

/**
 * With isSturct, the flag is cleared and RegionCount is overwritten on every row, using
 * sturctureid or "0" when sturctureid is not valid. Otherwise only the flag is cleared.
 */
fun setUnselectAll(isSturct: Boolean, sturctureid: String? = "") {
    if (isSturct) {
        val values = ContentValues()
        values.put(AREA_ISSELECT, 0)
        values.put(AREA_REGIONCOUNT, if (sturctureid.isValid()) sturctureid else "0")
        SgjDbProvider.getInstance().update(AREA_TABLE, values, null, null)
    } else {
        val sql = "UPDATE $AREA_TABLE SET $AREA_ISSELECT = 0"
        SgjDbProvider.getInstance().execSQL(sql)
    }
}

/**
 * 选中所有
 */
fun selectAllStruct(structID: String) {

    // Marks every row selected and writes structID into RegionCount for the whole table, because
    // there is no where clause.
    val values = ContentValues()
    values.put(AREA_ISSELECT, 1)
    values.put(AREA_REGIONCOUNT, structID)
    SgjDbProvider.getInstance().update(AREA_TABLE, values, null, null)
}

/**
 * Table and column names shared by the queries above.
 */
const val AREA_TABLE = "AREA"
const val AREA_AREAID = "Areaid"
const val AREA_AREANAME = "Areaname"
const val AREA_PARENTID = "Parentid"
const val AREA_ISSELECT = "IsSelect"
const val AREA_SELECTNUM = "Selectnum"
const val AREA_ISNEXT = "IsNext"
const val AREA_CHILDCOUNT = "ChildCount"
const val AREA_SELECTCOUNT = "SelectCount"
const val AREA_REGIONCOUNT = "RegionCount"
