/*
 * Recruit-module helpers that keep their state in PrefsHelper. checkIsOverdue reports through
 * onChecked whether the stored authorization is still valid. When it has expired, it requests
 * fresh values and stores them. getRecruitCommonWeakHashMap reads those same stored values, so it
 * returns empty strings until a check has succeeded at least once. The version helpers store a
 * separate integer flag.
 */
@file:JvmName("RecruitUtilsKt")

package com.ralvotra.yzy.callback2

import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.api.ApiRequests2
import com.selrelor.lib.android.getVersionName
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import java.util.WeakHashMap

/**
 * 授权校验
 */
fun checkIsOverdue(onChecked: onChecked) {
    val prefs = PrefsHelper.getInstance()
    val now = System.currentTimeMillis()
    // The expiry is stored in seconds and scaled to milliseconds to compare with the clock, so 100
    // becomes 100000. The default "0" always counts as expired. A non-numeric stored value makes
    // toLong throw before any callback runs.
    val expiredTime = PrefsHelper.getInstance().getString("yzy_expiredtime", "0").toLong() * 1000
    if (expiredTime > now) {
        onChecked.onSuccess()
    } else {
        RequestExecutor().execute(ApiRequests2.getYiZhaoYingAuth(), object : RequestCallback<String> {
            override fun onLoading(message: String) {

            }

            override fun onSuccess(response: String) {
                // onSuccess is reached only when the response has a "model" object. Without one,
                // the error path sends a fixed message.
                val jsonModel = JsonUtil.getJsonObject(JsonUtil.toJsonObject(response), "model")
                if (jsonModel != null) {
                    // optString yields an empty string for a missing field, and that empty string
                    // is stored, including as expiredtime.
                    prefs.putString("yzy_mobile", jsonModel.optString("mobile"))
                    prefs.putString("yzy_timestamp", jsonModel.optString("timestamp"))
                    prefs.putString("yzy_expiredtime", jsonModel.optString("expiredtime"))
                    prefs.putString("yzy_yizhaoying_token", jsonModel.optString("yizhaoying_token"))
                    onChecked.onSuccess()
                } else {
                    onChecked.onError("暂无权限查看")
                }
            }

            override fun onError(msg: String) {
                onChecked.onError(msg)
            }

            override fun onComplete() {

            }
        })
    }
}

fun getRecuitVersion(): Int {
    // With nothing stored, the version reads as 1.
    return PrefsHelper.getInstance().getInt("recuit_version",1)
}

fun isRecruitNewVersion(): Boolean {
    // Only a stored value of exactly 2 counts as the new version.
    return getRecuitVersion()==2
}

fun setRecuitVersion(version: Int) {
    PrefsHelper.getInstance().putInt("recuit_version", version)
}

/**
 * 招商公共参数
 */
fun getRecruitCommonWeakHashMap(): WeakHashMap<String, Any> {
    val headers = WeakHashMap<String, Any>()
    // Each value is read at call time, and a key never stored gives an empty string.
    headers["timestamp"] = PrefsHelper.getInstance().getString("yzy_timestamp", "")
    headers["yizhaoying_token"] = PrefsHelper.getInstance().getString("yzy_yizhaoying_token", "")
    headers["mobile"] = PrefsHelper.getInstance().getString("yzy_mobile", "")
    headers["version"] = BaseApp.getInstence().getVersionName()
    return headers
}
