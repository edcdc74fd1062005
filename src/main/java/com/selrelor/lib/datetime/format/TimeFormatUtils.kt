package com.selrelor.lib.datetime.format

import java.util.Locale

object TimeFormatUtils {

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    @JvmStatic
    fun formatSeconds(seconds: Int): String {
        val s = if (seconds < 0) 0 else seconds
        val h = s / 3600
        val m = s % 3600 / 60
        return if (h > 0) String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s % 60)
        else String.format(Locale.CHINA, "%02d:%02d", m, s % 60)
    }
}
