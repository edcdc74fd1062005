/*
 * Top-level helpers that clean strings, convert between second timestamps and formatted text, read
 * '#'-separated fields and close whichever of three popups is current.
 */
package com.ralvotra.yzy.app.cache

import android.annotation.SuppressLint
import android.view.View
import com.ralvotra.yzy.customer.view.widget.UnionScreenPopWindow
import com.ralvotra.yzy.customer.view.widget.popwindow.CustomerStatusPopWindow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String.replaceUnlimited(defultStr: String): String {
    // This is a substring test, so any text containing this marker anywhere is replaced by the
    // default.
    if (this.contains("不限")) {
        return defultStr
    }
    return this
}

@SuppressLint("SimpleDateFormat")
fun formatTimestamp(time: String): String {
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // The input is in seconds and is scaled to milliseconds for Date, so "1" formats as one second
    // past the epoch in the default time zone; non-numeric input throws from parseLong.
    return format.format(Date(java.lang.Long.parseLong(time) * 1000L))
}

fun String.splitSegment(index: Int): String {

    // Trailing empty segments are dropped, so "a#b#" gives [a, b] and index 2 throws.
    return this.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[index]

}

fun dismissPopup(
        moneyPop: CustomerStatusPopWindow,
        measurePop: CustomerStatusPopWindow,
        screenPop: UnionScreenPopWindow,
        currentType: Int,
        targetType: Int
) {
    // Only the popup matching currentType is closed, and only when targetType differs; type 3 is
    // hidden rather than dismissed, and other values do nothing.
    when (currentType) {
        1 -> if (currentType != targetType) {
            moneyPop.popDissmiss()
            moneyPop.dismiss()
        }
        2 -> if (currentType != targetType) {
            measurePop.popDissmiss()
            measurePop.dismiss()
        }
        3 -> if (currentType != targetType) {
            screenPop.visibility = View.GONE
        }
        else -> {
        }
    }
}


// 将字符串转为时间戳
fun toUnixSeconds(time: String): String? {
    var unix: String? = null
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    try {
        val date = format.parse(time)
        unix = date.time.toString()
        // The first 10 characters of the millisecond value are kept, which gives seconds when that
        // value has 13 digits; any failure, including parsing, leaves null.
        unix = unix!!.substring(0, 10)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return unix


}
