package com.selrelor.lib.tools.log.base

import android.util.Log
import com.selrelor.lib.android.DebugSwitch

object LogUtil {
    /** Logs only in a debug build. */
    @JvmStatic
    fun log(tag: String, msg: String?) {
        if (DebugSwitch.isDebug()) Log.d(tag, msg ?: "")
    }

    @JvmStatic
    fun print(tag: String, msg: String?) = log(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String?) {
        if (DebugSwitch.isDebug()) Log.i(tag, msg ?: "")
    }

    @JvmStatic
    fun warn(tag: String, msg: String?) {
        if (DebugSwitch.isDebug()) Log.w(tag, msg ?: "")
    }

    @JvmStatic
    fun error(tag: String, msg: String?) {
        if (DebugSwitch.isDebug()) Log.e(tag, msg ?: "")
    }

    /** Logs format filled with args; the bare format when it does not fit them. */
    @JvmStatic
    fun logFormat(tag: String, format: String, vararg args: Any?) {
        log(tag, try { String.format(format, *args) } catch (e: Exception) { format })
    }
}
