/*
 * Defines the app's main SQLite database, opened with the application context from BaseApp and
 * shared through getInstance. First open runs eight CREATE TABLE IF NOT EXISTS statements. When
 * the stored version is lower than VERSION, onUpgrade re-runs the table statements so that tables
 * missing from an older file are created. It then reads each table's stored schema text and adds
 * any column an older table lacks. Each step is guarded, so an upgrade from any earlier version
 * takes the same path.
 */
package com.ralvotra.yzy.app.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvotra.yzy.app.application.BaseApp;

public class SgjDbHelper extends SQLiteOpenHelper {

    private static SgjDbHelper instance;

    private static final String DB_NAME = "sgj_data.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases the next
     * time they are opened, while new installs only go through onCreate.
     */
    private static final int VERSION = 14;

    /**
     * M_LENGTH and M_TIME are NOT NULL, so inserts into SGJ_RECORD must supply both or SQLite
     * rejects the row.
     */
    private static String SGJ_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS " + "SGJ_RECORD" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,M_NAME TEXT,M_FILE_PATH TEXT,M_LENGTH INTEGER NOT NULL,M_TIME INTEGER NOT NULL" + ")";
    private static String SGJ_WORK_REPORT = "CREATE TABLE IF NOT EXISTS " + "WORK_REPORT" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,reportid TEXT,fileStation TEXT,reportURL TEXT" + ");";
    private static String SGJ_ADD_MAIL_NUMBER_ENTITY = "CREATE TABLE IF NOT EXISTS " + "ADD_MAIL_NUMBER_ENTITY" + " ( id INTEGER PRIMARY KEY AUTOINCREMENT,NUMBER TEXT,TYPE TEXT" + ")";
    private static String SGJ_CLINET_FORM = "CREATE TABLE IF NOT EXISTS " + "PASSENGER_SOURCE" + " ( id INTEGER PRIMARY KEY AUTOINCREMENT,sourcename TEXT,sourcetype TEXT,sourcehasdel TEXT" + ")";
    private static String SGJ_RECRUIT_SELECT = "CREATE TABLE IF NOT EXISTS " + "recruit_select" + " ( id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,product TEXT,product_level TEXT," + "fund TEXT,shop_size TEXT,shop_address TEXT,areaid TEXT,areaName TEXT," + "userid TEXT,userName TEXT,choose_fromtime TEXT,choose_totime TEXT,status TEXT," + "formtime TEXT,totime TEXT,addtime TEXT,firstfankui TEXT,chongfufankui TEXT," + "yueyuestatus TEXT,isfavorite TEXT,uselessstatus TEXT,successstatus TEXT,keyWord TEXT" + ")";
    private static String SGJ_CALLLOG_TAB = "CREATE TABLE IF NOT EXISTS " + "CALL_LOG_ENTITY" + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,CALL_TIME INTEGER,CLIENT_ID TEXT,MOBILE TEXT,STATE_NUMBER TEXT" + ");";
    private static String SGJ_SERCH_HIS = "CREATE TABLE IF NOT EXISTS " + "HISTROY_SEARCH_ENTITY" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,HIS_VALUE TEXT" + ");";
    private static String SGJ_AREA = "CREATE TABLE IF NOT EXISTS " + "AREA" + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,Areaname TEXT,Areaid TEXT,Parentid TEXT,IsSelect TEXT,Selectnum TEXT,IsNext TEXT,ChildCount TEXT,SelectCount TEXT,RegionCount TEXT" + ")";

    public SgjDbHelper() {
        super(BaseApp.getInstance().getContext(), DB_NAME, null, VERSION);
    }

    public static SgjDbHelper getInstance() {
        if (instance == null) {
            instance = new SgjDbHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //创建所有表
        sqLiteDatabase.execSQL(SGJ_RECORD_TABLE);
        sqLiteDatabase.execSQL(SGJ_ADD_MAIL_NUMBER_ENTITY);
        sqLiteDatabase.execSQL(SGJ_CLINET_FORM);
        sqLiteDatabase.execSQL(SGJ_RECRUIT_SELECT);
        sqLiteDatabase.execSQL(SGJ_CALLLOG_TAB);
        sqLiteDatabase.execSQL(SGJ_SERCH_HIS);
        sqLiteDatabase.execSQL(SGJ_AREA);
        sqLiteDatabase.execSQL(SGJ_WORK_REPORT);
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // These run before the schema checks below. A table absent from the old file is created
        // here with its full current column list, and the checks then find nothing to add.
        sqLiteDatabase.execSQL(SGJ_WORK_REPORT);
        sqLiteDatabase.execSQL(SGJ_ADD_MAIL_NUMBER_ENTITY);
        sqLiteDatabase.execSQL(SGJ_CLINET_FORM);
        sqLiteDatabase.execSQL(SGJ_RECRUIT_SELECT);
        sqLiteDatabase.execSQL(SGJ_CALLLOG_TAB);
        sqLiteDatabase.execSQL(SGJ_SERCH_HIS);
        sqLiteDatabase.execSQL(SGJ_AREA);
        // sqlite_master keeps each table's CREATE statement, and SQLite rewrites it when ALTER
        // TABLE ADD runs, so searching that text shows which columns the table already has.
        Cursor recruitCursor = sqLiteDatabase
                .rawQuery("select " + "sql" + " from sqlite_master Where name = ?", new String[]{"recruit_select"});

        if (recruitCursor.moveToFirst()) {
            String sql = recruitCursor.getString(recruitCursor.getColumnIndex("sql"));
            // Each column is checked separately: a recruit_select table that had uselessstatus but
            // not keyWord gets only keyWord added. The test is a substring match on the whole
            // statement.
            if (!sql.contains("uselessstatus")) {
                sqLiteDatabase.execSQL(String.format("alter table %s add uselessstatus TEXT", "recruit_select"));
            }
            if (!sql.contains("successstatus")) {
                sqLiteDatabase.execSQL(String.format("alter table %s add successstatus TEXT", "recruit_select"));
            }
            if (!sql.contains("keyWord")) {
                sqLiteDatabase.execSQL(String.format("alter table %s add keyWord TEXT", "recruit_select"));
            }
        }
        recruitCursor.close();


        Cursor callLogCursor = sqLiteDatabase
                .rawQuery("select " + "sql" + " from sqlite_master Where name = ?", new String[]{"CALL_LOG_ENTITY"});

        if (callLogCursor.moveToFirst()) {
            String sql = callLogCursor.getString(callLogCursor.getColumnIndex("sql"));
            // This is the same check for the call log table. An older CALL_LOG_ENTITY without
            // STATE_NUMBER gets that column, and its existing rows hold NULL in it.
            if (!sql.contains("STATE_NUMBER")) {
                sqLiteDatabase.execSQL(String.format("alter table %s add STATE_NUMBER TEXT", "CALL_LOG_ENTITY"));
            }
        }
        callLogCursor.close();

    }
}
