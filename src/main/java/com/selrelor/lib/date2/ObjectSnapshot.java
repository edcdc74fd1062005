/*
 * Compares objects by their Gson JSON text, and keeps one process-wide JSON snapshot that
 * isChanged checks later objects against; takeSnapshot must run first or isChanged reports no
 * change.
 */
package com.selrelor.lib.date2;

import com.google.gson.Gson;
import com.selrelor.lib.f.text.StringUtilsKt;

public class ObjectSnapshot {

    private static String snapshot;

    //比较两个对象
    public static boolean isEqualJson(Object a, Object b) {

        // A null on either side counts as unequal, even when both arguments are null.
        if (a == null) {
            return false;
        }

        if (b == null) {
            return false;
        }

        Gson g = new Gson();
        String aJson = g.toJson(a);
        String bJson = g.toJson(b);

        return bJson.equals(aJson);
    }

    //是否已经被改变
    public static boolean isChanged(Object object) {

        // With no snapshot taken yet, reports false rather than treating every object as changed.
        if (!StringUtilsKt.isNullOrEmpty(snapshot)) {

            Gson g = new Gson();
            String json = g.toJson(object);

            return !json.equals(snapshot);
        }

        return false;
    }

    //保存对象快照
    public static void takeSnapshot(Object object) {
        if (object != null) {
            Gson g = new Gson();
            snapshot = g.toJson(object);
        } else {
            throw new NullPointerException("初始化对象不能为空");
        }
    }
}
