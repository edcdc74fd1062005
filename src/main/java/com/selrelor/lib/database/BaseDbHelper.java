/*
 * Wraps an SQLiteDatabase that a subclass opens, and offers insert, update, delete, raw SQL, query
 * and transaction calls that never throw. Every call goes through getDB, which asks the subclass's
 * OpenDataBase to reopen the connection whenever the held one is missing, closed or read-only, and
 * then uses whatever mDB holds. Write calls are skipped when no writable database is available,
 * and failures are logged and swallowed. Callers learn the outcome only from return values: a
 * count of 0, a boolean, or an empty cursor. Transactions are driven by calling beginTransaction,
 * setTransactionSuccessful and endTransaction in that order on the same helper.
 */
package com.selrelor.lib.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public abstract class BaseDbHelper {
    /**
     * 标签
     */
    private static String Tag = "DatabaseUtil";

    public BaseDbHelper() {
        super();
    }

    /**
     * The connection shared by all calls; OpenDataBase is expected to assign it, since getDB only
     * reads it back after calling that method.
     */
    protected SQLiteDatabase mDB = null;

    /**
     * Empty hook that subclasses may override; nothing here closes mDB.
     */
    public void onDestory() {
    }

    /**
     * Must leave an open, writable database in mDB; getDB calls it each time the current one is
     * null, closed or read-only, and any exception it throws is logged by getDB rather than passed
     * on.
     */
    public abstract void OpenDataBase();

    /**
     * Exceptions are only logged, so a failed begin is invisible to the caller; SQLiteDatabase
     * rolls back at endTransaction unless setTransactionSuccessful was called in between.
     */
    public void beginTransaction() {
        SQLiteDatabase db = this.getDB();
        if (db != null) {
            try {
                db.beginTransaction();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the number of rows the database reports deleted, or 0 when the database is missing
     * or read-only or the call throws, so a result of 0 alone does not tell a miss from a failure.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getDB();
        int i = 0;
        if (db != null && !db.isReadOnly()) {
            try {
                i = db.delete(table, whereClause, whereArgs);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }

        }
        return i;
    }

    /**
     * Commits if setTransactionSuccessful was called since beginTransaction, otherwise rolls back;
     * errors such as no transaction being open are logged and ignored.
     */
    public void endTransaction() {
        SQLiteDatabase db = this.getDB();
        if (db != null) {
            try {
                db.endTransaction();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs one statement with bound arguments; nothing runs when the database is missing or
     * read-only, and failures are only logged.
     */
    public void execSQL(String sql, Object[] bindArgs) {
        SQLiteDatabase db = this.getDB();
        if (db != null && !db.isReadOnly()) {
            try {
                db.execSQL(sql, bindArgs);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }

        }
    }

    /**
     * Like execSQL, but reports the outcome: false on any exception or when no writable database
     * is available, and true only when the statement ran without throwing.
     */
    public boolean execSQLIsSuccess(String sql, Object[] bindArgs) {
        SQLiteDatabase db = this.getDB();
        boolean flag = false;
        if (db != null && !db.isReadOnly()) {
            try {
                db.execSQL(sql, bindArgs);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
                return flag;
            } catch (IllegalArgumentException e) {
                CheckException(e.toString());
                e.printStackTrace();
                return flag;
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
                return flag;
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
                return flag;
            }
        }

        // Reaching here means nothing was thrown, so the result reflects only whether a writable
        // database was present.
        return db != null && !db.isReadOnly();
    }

    /**
     * Hands back the cached connection if it is open and writable; otherwise it calls OpenDataBase
     * once and returns mDB as it then stands, which may still be null or closed, so every caller
     * null-checks the result.
     */
    public SQLiteDatabase getDB() {
        // 检查连接是否失效，如果失效则重新生成实例
        try {
            // A read-only connection also counts as unusable, so a read-only mDB triggers a reopen
            // on every call.
            if (mDB == null || !mDB.isOpen() || mDB.isReadOnly()) {
                OpenDataBase();
            } else {
                return mDB;
            }
        } catch (SQLiteException e) {
            Log.e(Tag, e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.e(Tag, e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(Tag, e.toString());
            e.printStackTrace();
        }

        // Either way mDB is returned; this branch only adds a log line when the reopen left no
        // open database.
        if (mDB != null && mDB.isOpen()) {
            return mDB;
        } else {
            Log.e(Tag, "数据库实例为空或未打开");
        }
        return mDB;
    }

    /**
     * Returns the new row ID from SQLiteDatabase.insert, which itself returns -1 on a constraint
     * or similar error; 0 here means the insert was skipped or threw.
     */
    public long insert(String table, String nullColumnHack,
                       ContentValues values) {
        long i = 0;
        SQLiteDatabase db = this.getDB();
        if (db != null && !db.isReadOnly()) {
            try {
                i = db.insert(table, nullColumnHack, values);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
        } else {
            // Logs a fixed message under the tag sql when there was no writable database to insert
            // into.
            Log.e("sql", "sdasdasdewrwelftrerthgrtyhwt");
        }
        return i;
    }

    /**
     * Column list for the empty MatrixCursor that rawQuery returns on failure; it is public and
     * mutable, so changing it changes the columns callers see on that fallback.
     */
    public String[] columnNames = {"default"};

    /**
     * Never returns null: a missing database or a query that throws yields an empty cursor. Unlike
     * the write calls, a read-only database is still queried. The caller owns the cursor and must
     * close it.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getDB();
        if (db != null) {

            try {
                cursor = db.rawQuery(sql, selectionArgs);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }

        }
        // The empty cursor has the columnNames columns, so callers can iterate without a null
        // check and simply see zero rows.
        if (cursor == null) {
            cursor = new MatrixCursor(columnNames);
        }

        return cursor;
    }

    /**
     * Marks the open transaction for commit at endTransaction; call it after the last write and
     * before endTransaction, with no further writes in between.
     */
    public void setTransactionSuccessful() {
        SQLiteDatabase db = this.getDB();
        if (db != null) {
            try {
                db.setTransactionSuccessful();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the number of rows changed, or 0 when the database is missing or read-only or the
     * update throws.
     */
    public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        int i = 0;
        SQLiteDatabase db = this.getDB();
        if (db != null && !db.isReadOnly()) {
            try {
                i = db.update(table, values, whereClause, whereArgs);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * Sends the exception text to Logcat under Tag; every wrapper logs through here before
     * printing the stack trace.
     */
    private void CheckException(String e) {
        Log.e(Tag, e);
    }

    /**
     * Overload without bind arguments; it follows the same skip and logging rules as the other
     * execSQL.
     */
    public void execSQL(String sql) {
        SQLiteDatabase db = this.getDB();
        if (db != null && !db.isReadOnly()) {
            try {
                db.execSQL(sql);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Overload of execSQLIsSuccess without bind arguments; it returns false on any exception or
     * when no writable database is available.
     */
    public boolean execSQLIsSuccess(String sql) {
        SQLiteDatabase db = this.getDB();
        boolean flag = false;
        if (db != null && !db.isReadOnly()) {
            try {
                db.execSQL(sql);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
                return flag;
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
                return flag;
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
                return flag;
            }
        }

        return db != null && !db.isReadOnly();
    }

}
