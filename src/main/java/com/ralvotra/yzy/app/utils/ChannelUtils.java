/*
 * Finds the app's distribution channel name. getChannel picks a fallback by build type and calls
 * resolveChannel. In release builds resolveChannel tries the static cache, then the value saved in
 * default SharedPreferences, then a channel embedded in the APK's META-INF entries, and saves a
 * value found in the APK so later starts skip the scan. Debug builds always get the fallback.
 * getUmengChannel builds the analytics channel on top of getChannel.
 */
package com.ralvotra.yzy.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.selrelor.lib.android.DebugSwitch;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    private static String channel;
    private static final String CHANNEL_KEY = "cztchannel";


    public static String getChannel(Context context) {
        if (!DebugSwitch.isDebug()) {
            return resolveChannel(context, "yzy_release");
        } else {
            return resolveChannel(context, "yzy_debug");
        }
    }


    private static String readChannelFromApk(Context context, String channelKey) {
        String ret = "";
        //从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        //注意这里：默认放在meta-inf/里， 所以需要再拼接一下
        String key = "META-INF/" + channelKey;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            // Scans the APK as a zip and keeps the first entry whose name begins with META-INF/
            // plus the key. An unreadable APK leaves ret empty.
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Everything after the first underscore is the channel: "META-INF/cztchannel_abc" gives
        // "abc" and "META-INF/cztchannel_a_b" gives "a_b". A name without an underscore, or no
        // entry at all, gives an empty string.
        String[] split = ret.split("_");
        if (split != null && split.length >= 2) {
            return ret.substring(split[0].length() + 1);
        }
        return "";
    }

    /**
     * save channel
     */
    private static void saveChannel(Context context, String str) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CHANNEL_KEY, str);
        // commit writes synchronously, so the value is on disk before resolveChannel returns it.
        editor.commit();
    }

    /**
     * 获取渠道号
     */
    public static String resolveChannel(Context context, String appChannel) {
        if (!DebugSwitch.isDebug()) {
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            } else {
                channel = readSavedChannel(context);

                if (!TextUtils.isEmpty(channel))
                    return channel;
                // An empty preference value leads to the APK scan. If that also finds nothing,
                // channel stays empty, so the next call repeats both reads before falling back to
                // appChannel.
                channel = readChannelFromApk(context, CHANNEL_KEY);
                if (!TextUtils.isEmpty(channel)) {
                    saveChannel(context, channel);
                    return channel;
                }
                return appChannel;
            }
        } else {
            // Debug builds skip the cache and both lookups: the field is set, but the caller's
            // appChannel is returned.
            channel = "yzy_debug";
        }
        return appChannel;
    }

    /**
     * read saved channel
     */
    private static String readSavedChannel(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(CHANNEL_KEY, "");
    }

    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String umengChannel;
            // The manifest UMENG_CHANNEL value is used only when it is "_360" and getChannel fell
            // back to "yzy_release"; otherwise the resolved channel is used. A missing meta-data
            // entry throws here and lands in the catch, giving "yzy_release".
            if (appInfo.metaData.get("UMENG_CHANNEL").toString().equals("_360") && getChannel(context).equals("yzy_release")) {
                umengChannel = appInfo.metaData.get("UMENG_CHANNEL").toString();
            } else {
                umengChannel = getChannel(context);
            }
            //渠道参数
            return umengChannel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "yzy_release";
    }
}
