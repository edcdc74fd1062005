/*
 * Opens one SQLite database that records, per download URL and thread id, how many bytes each
 * download thread has written, so a download can resume. getInstance hands out a single shared
 * helper. An upgrade drops the table and rebuilds it, which discards saved progress.
 */
package com.selrelor.mvp.updater.downloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "appprogress.db";//数据库名称
    private static final int DB_VERSION = 1; //数据库版本
    private static DownloadDbHelper instance;

    private DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Keeps the first context passed in; later calls ignore theirs and get the same helper.
     */
    public static DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbHelper(context);
        }
        return instance;
    }

    /**
     * downpath names the download, threadid its block, and downlength the bytes done for that
     * block.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表用于保存下载的各个线程对应下载位置
        db.execSQL("CREATE TABLE IF NOT EXISTS download_temp (_id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS download_temp");
        onCreate(db);
    }
}
