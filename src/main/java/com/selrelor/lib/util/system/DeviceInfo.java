/*
 * Builds two descriptions of the running device from SystemInfo values: a slash-separated agent
 * string and a JSON object. The agent string also carries the app's version name, read through the
 * application context, and the JSON form leaves it out.
 */
package com.selrelor.lib.util.system;

import com.selrelor.lib.application.JmApplication;
import com.selrelor.lib.android.ContextUtilsKt;
import com.selrelor.lib.date2.JsonUtil;

/**
 * device model
 */
public class DeviceInfo {
    
    /**
     * Filled only by getDeviceInfoJson, just before the object is serialized.
     */
    public String sdkVersionName;
    public int sdkVersionCode;
    public String manufacturer;
    public String model;

    /**
     * A slash goes before each part, so the result starts with one and holds five parts in order:
     * SDK version name, SDK version code, manufacturer, model and app version name.
     */
    public static String getDeviceAgent(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("/");
        stringBuilder.append(SystemInfo.getSdkVersionName());
        stringBuilder.append("/");
        stringBuilder.append(SystemInfo.getSdkVersionCode());
        stringBuilder.append("/");
        stringBuilder.append(SystemInfo.getManufacturer());
        stringBuilder.append("/");
        stringBuilder.append(SystemInfo.getModel());
        stringBuilder.append("/");
        stringBuilder.append(ContextUtilsKt.getVersionName(JmApplication.Companion.getContextDelegate()));
        return stringBuilder.toString();
    }

    /**
     * A fresh instance takes the four SystemInfo values and is handed to JsonUtil; nothing keeps
     * the instance afterwards.
     */
    public static String getDeviceInfoJson(){
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.sdkVersionName = SystemInfo.getSdkVersionName();
        deviceInfo.sdkVersionCode = SystemInfo.getSdkVersionCode();
        deviceInfo.manufacturer = SystemInfo.getManufacturer();
        deviceInfo.model = SystemInfo.getModel();

        return JsonUtil.toJson(deviceInfo);
    }

}
