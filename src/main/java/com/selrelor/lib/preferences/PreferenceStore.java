/*
 * Wraps one SharedPreferences file, named by CoreHelper's "app_name" value, behind string and
 * boolean getters and setters. getInstance lazily builds a single UserSettings subclass, whose
 * constructor binds it to the application context before any read or write.
 */
package com.selrelor.lib.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrelor.lib.app.CoreHelper;
import com.selrelor.lib.application.JmApplication;

/**
 * 数据处理中心
 */
public class PreferenceStore {

    private static Context context;

    /**
     * Typed as the subclass so callers reach its named accessors directly.
     */
    private static UserSettings instance;

    public SharedPreferences preferences;


    /*** ----------------------------------------初始化---------------------------------------------------*/


    protected PreferenceStore() {
        // Binds the store to the application Context before any getter or setter can
        // run.
        init(JmApplication.Companion.getContext());
    }


    public static UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings();
        }

        return instance;
    }


    private void init(Context context) {
        PreferenceStore.context = context;
        this.preferences = PreferenceStore.context.getSharedPreferences((String) CoreHelper.getValue("app_name"), Context.MODE_PRIVATE);
    }


    /*** ----------------------------------------实现方法---------------------------------------------------*/

    public String getString(String name) {
        // Missing keys read as an empty string here, and as false in getBoolean.
        return this.preferences.getString(name, "");
    }

    public void putString(String name, String str) {

        // apply makes the new value visible to later reads at once and writes it to disk in the
        // background.
        SharedPreferences.Editor localEditor = this.preferences.edit();
        localEditor.putString(name, str);
        localEditor.apply();
    }

    public void putBoolean(String name, boolean bool) {

        SharedPreferences.Editor localEditor = this.preferences.edit();
        localEditor.putBoolean(name, bool);
        localEditor.apply();
    }

    public boolean getBoolean(String name) {
        return this.preferences.getBoolean(name, false);
    }


}
