/*
 * Defines the SQLite file jm_companyuser.db at schema version 3 with two tables, the company user
 * list and the customer management type list, and brings older files up to that schema. One lazily
 * created instance bound to the application context is shared through getInstance.
 */
package com.ralvotra.yzy.api.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.ralvotra.yzy.app.application.BaseApp;

public class CompanyUserDbHelper extends SQLiteOpenHelper {
    private static final int databaseVersion = 3;
    private static final String databaseName = "jm_companyuser.db";
    //企业用户表
    private static final String companyUserTableSql = "CREATE TABLE IF NOT EXISTS jm_companyuser ( _id integer PRIMARY KEY AUTOINCREMENT," +
            "userid  TEXT," +
            "name  TEXT," +
            "post  TEXT," +
            "structurename  TEXT," +
            "mobile  TEXT," +
            "citys TEXT" +
            ")";

    //客户管理
    private static final String customManagerTableSql = "CREATE TABLE IF NOT EXISTS jmCustomManager ( _id integer PRIMARY KEY AUTOINCREMENT," +
            "typeid TEXT," +
            "typeidtext TEXT," +
            "clientstatus TEXT," +
            "listColor TEXT)";

    public CompanyUserDbHelper(@Nullable Context context) {
        // Raising databaseVersion is what makes SQLiteOpenHelper call onUpgrade on an existing
        // file; onCreate runs only when the file is new.
        super(context, databaseName, null, databaseVersion);
    }


    public static  CompanyUserDbHelper instance;
    public static CompanyUserDbHelper getInstance(){
        if(instance ==null ){
            instance =  new CompanyUserDbHelper(BaseApp.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(companyUserTableSql);
        db.execSQL(customManagerTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 file lacks the citys column, so going from 1 to 3 adds it here and the next
        // step then creates jmCustomManager, while going from 2 to 3 only creates the table.
        if(oldVersion == 1){
            db.execSQL("alter TABLE jm_companyuser add  citys TEXT");
        }
       if(newVersion >2){
           // The IF NOT EXISTS in this statement keeps it harmless when the table is already
           // there.
           db.execSQL(customManagerTableSql);
        }
    }
}
