/*
 * Resolves the hosts for two backend families, sgj and yzy, and builds API URLs by appending fixed
 * path segments to them. Every URL getter checks DebugSwitch. Debug builds use getSgjHost or
 * getYzyHost, which also honour a host stored by setSgjHost or setYzyHost. Release builds use the
 * default-host getters, which consult only the server-supplied value. Each route ends in
 * resolveHost, which reads PrefsHelper and UserSettings on every call, so nothing is cached and a
 * newly stored host applies to the next URL built.
 */
package com.ralvotra.yzy.api

import com.ralvotra.yzy.app.utils.PrefsHelper
import com.selrelor.lib.preferences.UserSettings
import com.selrelor.lib.android.DebugSwitch
import com.selrelor.lib.f.text.isValid

object HostConfig {
    @JvmField
    val yzyQaHost = "http://qa.service-b.example" //API接口——QA

    //测试环境
    @JvmField
    val sgjTestHost = "http://test.service-a.example"
    //QA环境
    @JvmField
    val sgjQaHost = "http://qa.service-a.example" //API接口——QA
    //QA8环境
    @JvmField
    var sgjQa8Host = "http://qa8.service-a.example" //API接口——QA8

    //生产环境
    @JvmField
    var sgjHostDefault = "https://service-a.example" //API接口——正式

    //测试环境
    @JvmField
    var yzyQa8Host = "http://qa8.service-b.example"
    //生产环境
    @JvmField
    var yzyHostDefault = "https://service-b.example" //API接口——正式

    @JvmField
    val yaceTempManageHost = "https://temp-manage.service-c.example/"

    private var guanjiaAppPath = "/api/guanjiaapp/"
    private var helpPath = "/api/help/"
    private var clientPath = "/api/client/"
    private var unionPath = "/api/union/"
    private var dataPath = "/api/data/"
    private var datacontactPath = "/api/Datacontact/"

    /**
     * 优先使用服务端下发的域名，其次是本地保存的域名，最后是默认域名
     * @param localKey 本地key
     * @param netKey 最新key
     * @param goalDefault 默认域名
     */
    @JvmStatic
    private fun resolveHost(localKey: String?, netKey: String, goalDefault: String): String {
        var goal = goalDefault
        val localPref: PrefsHelper = PrefsHelper.getInstance()
        val serverValue = UserSettings.getInstance().getString(netKey)
        if (localKey.isValid()) {
            val localValue = localPref.getString(localKey, goalDefault)
            // When localKey is unset, localValue is goalDefault, so an empty server value still ends on
            // the default. For example, getSgjHost with nothing stored returns sgjQa8Host.
            if (localValue != serverValue) {
                if (serverValue.isValid()) {
                    return serverValue.also { goal = it }
                } else if (localValue.isValid()) {
                    return localValue.also { goal = it }
                }
            } else if (localValue.isValid()) {
                return localValue.also { goal = it }
            }
        } else {
            // Without a local key (release getters), only the server value can replace the
            // default.
            if (serverValue.isValid() && goalDefault != serverValue) {
                return serverValue.also { goal = it }
            }
        }
        // Reached when no branch chose a value, e.g. no localKey and a server value that is
        // invalid or equal to goalDefault.
        return goal
    }

    /**
     * 获取 sgjdata 域名环境配置
     */
    @JvmStatic
    fun getDataApiUrl(): String =
        if (DebugSwitch.isDebug()) getSgjHost() + dataPath else getSgjDefaultHost() + dataPath

    @JvmStatic
    fun getBaseUrl(): String? =
        if (DebugSwitch.isDebug()) getSgjHost() else getSgjDefaultHost()

    @JvmStatic
    fun getGuanjiaAppUrl(): String =
        if (DebugSwitch.isDebug()) getSgjHost() + guanjiaAppPath else getSgjDefaultHost() + guanjiaAppPath

    /**
     * Release-side sgj host: the server value under sgjhost, else sgjHostDefault; no local value
     * is consulted.
     */
    @JvmStatic
    fun getSgjDefaultHost(): String = resolveHost(null, "sgjhost", sgjHostDefault)

    @JvmStatic
    fun getHelpUrl(): String =
        if (DebugSwitch.isDebug()) getSgjHost() + helpPath else getSgjDefaultHost() + helpPath

    /**
     * Debug-side sgj host: local "host", then server "sgjhost", with sgjQa8Host as the fallback
     * rather than production.
     */
    @JvmStatic
    fun getSgjHost(): String = resolveHost("host", "sgjhost", sgjQa8Host)

    @JvmStatic
    fun getUnionUrl(): String =
        if (DebugSwitch.isDebug()) getSgjHost() + unionPath else getSgjDefaultHost() + unionPath

    @JvmStatic
    fun getYzyDefaultHost(): String = resolveHost(null, "yzyhost", yzyHostDefault)

    @JvmStatic
    fun getYzyDataUrl(): String =
        if (DebugSwitch.isDebug()) getYzyHost() + dataPath else getYzyDefaultHost() + dataPath

    @JvmStatic
    fun getYzyBaseUrl(): String =
        if (DebugSwitch.isDebug()) getYzyHost() else getYzyDefaultHost()

    @JvmStatic
    fun getDatacontactUrl(): String =
        if (DebugSwitch.isDebug()) getYzyHost() + datacontactPath else getYzyDefaultHost() + datacontactPath


    /**
     * The same key name is read from two stores: PrefsHelper for the local value and
     * UserSettings for the server value.
     */
    @JvmStatic
    fun getYzyHost(): String = resolveHost("yzyhost", "yzyhost", yzyQa8Host)
    /**
     * Writes the local value that getYzyHost reads; a differing valid server yzyhost still takes
     * precedence.
     */
    @JvmStatic
    fun setYzyHost(host: String) {
        PrefsHelper.getInstance().putString("yzyhost", host)
    }

    @JvmStatic
    fun getClientUrl(): String =
        if (DebugSwitch.isDebug()) getSgjHost() + clientPath else getSgjDefaultHost() + clientPath

    /**
     * Stores under "host", the local key getSgjHost reads; only debug URLs see it.
     */
    @JvmStatic
    fun setSgjHost(host: String) {
        PrefsHelper.getInstance().putString("host", host)
    }

}
