/*
 * Checks the value with TextUtils.isEmpty only when DebugSwitch.isDebug() is true and the name is
 * non-empty.
 */
package com.selrelor.lib.text

import android.text.TextUtils
import com.selrelor.lib.android.DebugSwitch

/**
 * 仅在Debug模式下，参数名不为空时检查参数值是否为空
 */
fun logIfNotEmpty(parameterName: String?, parameterValue: String?) {
    if (DebugSwitch.isDebug() && !TextUtils.isEmpty(parameterName)) {
        TextUtils.isEmpty(parameterValue)
    }
}
