/*
 * Key/value string cache over the SGJ_CATCH table, reached through CatchDatabase. Every method
 * catches all exceptions and only prints them, so callers never see a failure: a failed write is
 * lost and a failed read returns "". The schema does not make CATCH_KEY unique; putValue keeps one
 * value per key by updating before it inserts.
 */
package com.selrelor.lib.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class CatchStore {
    private static final String TABLE_NAME = "SGJ_CATCH";
    private static final String KEY_COLUMN = "CATCH_KEY";
    private static final String VALUE_COLUMN = "CATCH_VALUE";

    /**
     * 存值
     *
     * @param key
     * @param value
     */
    public static void putValue(String key, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(VALUE_COLUMN, value);
            values.put(KEY_COLUMN, key);
            // The update runs first so that an existing key is overwritten in place, in every row
            // with that key. A new row is inserted only when update reports that zero rows
            // changed.
            int count = CatchDatabase.getInstance().update(TABLE_NAME, values, KEY_COLUMN + " = ?", new String[]{key});
            if (count <= 0) {
                CatchDatabase.getInstance().insert(TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除值
     *
     * @param key
     */
    public static void removeValue(String key) {
        try {
            // sqlEscapeString wraps the key in single quotes and doubles any quote inside it, so
            // the key a'b becomes 'a''b' in the statement.
            String sql = "delete from " + TABLE_NAME + " where " + KEY_COLUMN + " = " + DatabaseUtils.sqlEscapeString(key);
            CatchDatabase.getInstance().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取值，没有时返回空字符串
     */
    public static String getValue(String key) {
        String value = "";
        try {
            String sql = "select * from " + TABLE_NAME + " where " + KEY_COLUMN + " = ?";
            Cursor cursor = CatchDatabase.getInstance().rawQuery(sql, new String[]{key});
            if (cursor.getCount() > 0) {
                // When several rows share the key, only the first row the cursor returns is read.
                if (cursor.moveToFirst())
                    value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * key包含给定字符串的记录超过5条时清空整张表
     */
    public static void trimOldValues(String key) {
        try {
            String sql = "select * from " + TABLE_NAME + " where " + KEY_COLUMN + " like ?";
            Cursor cursor = CatchDatabase.getInstance().rawQuery(sql, new String[]{"%" + key + "%"});
            // The pattern matches keys that contain the given text anywhere, and % or _ inside
            // that text act as wildcards. When six or more rows match, the whole table is deleted,
            // not only the matching rows.
            if (cursor.getCount() > 5) {
                CatchDatabase.getInstance().execSQL("delete from " + TABLE_NAME);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
