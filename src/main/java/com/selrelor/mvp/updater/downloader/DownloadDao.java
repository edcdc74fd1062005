/*
 * Stores each download thread's progress in the download_temp table, with one row per download
 * path and thread id, so a later run can resume every block. The constructor opens one writable
 * database, and every method uses it until close. FileDownloader deletes the path's rows,
 * re-inserts them with saveAll, updates them as threads report, and deletes them when the run
 * ends. The query, update and delete methods print and swallow SQL errors. saveAll lets errors
 * propagate, after its transaction ends without being marked successful.
 */
package com.selrelor.mvp.updater.downloader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载的数据操作类
 */
public class DownloadDao {
    private DownloadDbHelper helper;
    private SQLiteDatabase db;

    public DownloadDao(Context context) {
        helper = DownloadDbHelper.getInstance(context);
        db = helper.getWritableDatabase();
    }

    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * 查询文件的缓存信息
     */
    public Map<Integer, Integer> queryThreadProgress(String downloadPath) {
        // Returns an empty map when no rows match or the query fails, and callers treat size 0 as
        // no cache.
        Map<Integer, Integer> data = new HashMap<Integer, Integer>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select threadid, downlength from download_temp where downpath=?", new String[]{downloadPath});
            while (cursor.moveToNext()) {
                // Column 0 is the thread id and column 1 its downloaded length; if a thread id
                // appears twice, the last row read wins.
                data.put(cursor.getInt(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return data;
    }

    /**
     * 保存缓存的线程数和长度
     */
    public void saveAll(String downloadPath, Map<Integer, Integer> map) {
        // One transaction, so either every thread's row is inserted or none is. This only inserts,
        // so callers delete the path's old rows first to avoid duplicates.
        db.beginTransaction();
        try {
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                db.execSQL(
                        "insert into download_temp(downpath, threadid, downlength) values(?,?,?)",
                        new Object[]{downloadPath, entry.getKey(), entry.getValue()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 清除全部的下载的信息
     */
    public void clearAll() {
        try {
            db.execSQL("delete from download_temp");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新下载的进度
     */
    public void updateProgress(String downloadPath, int threadId, int downLength) {
        try {
            // Changes nothing if saveAll never inserted this path and thread pair.
            db.execSQL(
                    "update download_temp set downlength=? where downpath=? and threadid=?",
                    new Object[]{downLength, downloadPath, threadId});
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除已经下载的文件信息
     */
    public void deleteByPath(String downloadPath) {
        try {
            db.execSQL("delete from download_temp where downpath=?", new Object[]{downloadPath});
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
