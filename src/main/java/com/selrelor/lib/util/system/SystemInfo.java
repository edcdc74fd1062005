/*
 * Returns device facts straight from android.os.Build: maker, model, the release string such as
 * "9", and the API level such as 28.
 */
package com.selrelor.lib.util.system;

import android.os.Build;

/**
 * Device facts read from android.os.Build.
 */
public class SystemInfo {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSdkVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersionCode() {
        return Build.VERSION.SDK_INT;
    }
}
