package com.ralvotra.yzy.app.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Reports eventID to Umeng analytics using this Context.
 */
fun Context.UmEvent(eventID: String) {
    MobclickAgent.onEvent(this, eventID)
}

object UmengUtils {
    /** Reports eventID to Umeng analytics; same as Context.UmEvent. */
    @JvmStatic
    fun trackEvent(context: Context, eventID: String) = context.UmEvent(eventID)
}
