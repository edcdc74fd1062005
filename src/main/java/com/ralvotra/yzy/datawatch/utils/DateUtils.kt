/*
 * Converts dotted date labels into ISO-style strings joined by '#'. Open-ended ranges get 0 on the
 * missing side.
 */
package com.ralvotra.yzy.datawatch.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Throws(ParseException::class)
private fun formatDateString(value: String, hasTime: Boolean): String {
    var value = value
    val outputFormat = if (hasTime) SimpleDateFormat("yyyy-MM-dd HH:mm:ss") else SimpleDateFormat("yyyy-MM-dd")
    var inputFormat: SimpleDateFormat
    // "26.03.15" splits into 3 parts and parses as yy.MM.dd; "03.15" splits into 2 and parses as
    // MM.dd.
    val dotLength = value.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size
    if (dotLength > 2) {
        inputFormat = SimpleDateFormat("yy.MM.dd", Locale.CHINA)
    } else {
        inputFormat = SimpleDateFormat("MM.dd", Locale.CHINA)
    }

    val date = inputFormat.parse(value)
    value = outputFormat.format(date)
    // without a year in the input, the current year is used
    if (dotLength <= 2) {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val year = calendar.get(Calendar.YEAR)
        calendar.time = date
        calendar.set(Calendar.YEAR, year)
        value = outputFormat.format(calendar.time)
    }

    return value
}

@Throws(ParseException::class)
fun String.formatUserTime(hasTime: Boolean): String {
    // "截至X" gives "0#X'" and "X之后" gives "X'#0". For "A-B", e.g. "03.01-03.15" with hasTime false,
    // the result is "<current year>-03-01#<current year>-03-15".
    if (startsWith("截至")) {
        return "0#" + formatDateString(replace("截至", ""), hasTime)
    } else if (endsWith("之后")) {
        return formatDateString(replace("之后", ""), hasTime) + "#0"
    } else if (contains("-")) {
        val split = this.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var result = ""
        // With no second part after '-', the result is the empty string, and any other input also
        // yields "".
        if (split.size > 1) {
            result = formatDateString(split[0], hasTime) + "#" + formatDateString(split[1], hasTime)
        }
        return result
    }
    return ""
}
