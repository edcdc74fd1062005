/*
 * Debug-flag check and two-decimal half-up float rounding.
 */
package com.selrelor.lib.android

import android.text.TextUtils
import com.selrelor.mvp.BuildConfig
import java.math.BigDecimal

object DebugSwitch {

@JvmStatic
fun isDebug(): Boolean = BuildConfig.DEBUG

@JvmStatic
fun log(key: String, message: String?) {
    if (isDebug() && !TextUtils.isEmpty(key)) {
    }
}

@JvmStatic
fun round(f: Float): Float {
    if (f.isNaN()) return 0f
    // Going through the string keeps the float's short decimal form, so 1.005f becomes 1.005 and
    // rounds up to 1.01.
    val v = f.toString().toDouble()
    if (v.isInfinite() || v.isNaN()) {
        return 0f
    }
    val b = BigDecimal.valueOf(v)
    val ff: Float = b.setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
    return if(ff.isNaN()) 0f else ff
}
}
