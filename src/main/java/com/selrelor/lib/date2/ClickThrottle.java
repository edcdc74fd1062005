/*
 * Flags a click as rapid when it comes within two seconds of the last accepted one, using one
 * process-wide timestamp.
 */
package com.selrelor.lib.date2;

/**
 * 防止快速重复点击
 */
public class ClickThrottle {

    private static long lastClickTime;


    public static boolean isRapidClick() {

        final long currentTimeMilis = System.currentTimeMillis();
        final long differenceTime = currentTimeMilis - lastClickTime;
        if (0L < differenceTime && differenceTime < 2000L) {
            return true;
        }

        lastClickTime = currentTimeMilis;
        return false;
    }


}
