/*
 * Top-level helpers for checking and tidying text and numbers. Regex tests cover decimals,
 * integers and digits, alongside whitespace stripping, two-place rounding and two-digit
 * formatting. The emptiness checks all go through isEmptyOrNullText, which also treats the literal
 * string "null" as empty.
 */
package com.selrelor.lib.util

import java.math.BigDecimal
import java.util.Locale
import java.util.regex.Pattern

fun CharSequence.charSequenceOrDefault(defaultChar: CharSequence): CharSequence =
    if (isEmptyOrNullText(this)) {
        defaultChar
    } else {
        this
    }



/**
 * 判断是否是小数
 *
 * @param value 数字
 * @return true or false
 */
fun isDecimal(value: CharSequence?): Boolean {
    if (value == null || "" == value) return false
    // A dot is required, with digits on at least one side, so "1.", ".5" and "-2.0" match but "5"
    // does not.
    val regex = "[-+]{0,1}\\d+\\.\\d*|[-+]{0,1}\\d*\\.\\d+"
    val p = Pattern.compile(regex)
    val m = p.matcher(value)
    return m.matches()
}

fun isEmptyOrNullText(text: CharSequence?): Boolean {
    return !(text != null && text != "null" && text != "" && text.isNotEmpty())
}

/**
 * 判断是否是整数
 *
 * @param value
 */
fun isInteger(value: CharSequence?): Boolean {
    if (value == null || "" == value) return false
    // Because \d* allows zero digits, a lone "+" or "-" also counts as an integer.
    val regex = "^[-+]?[\\d]*$"
    val p = Pattern.compile(regex)
    val m = p.matcher(value)
    return m.matches()
}

/**
 * 判断是否只包含数字
 */
fun CharSequence.isDigits(): Boolean {
    val isNum = Pattern.compile("[0-9]*")
    return if (isNum != null && !isEmptyOrNullText(this)) isNum.matcher(this).matches() else false
}

/**
 * 去除空格
 */
fun CharSequence.removeWhitespace(): CharSequence {
    val m = Pattern.compile("\\s").matcher(this)
    return m.replaceAll("")
}

fun Float.roundToTwoDecimals(): Float {
    return if (isNaN()) 0f
    else {
        // Going through toString keeps the float's shortest decimal form, so 1.005f becomes 1.005
        // and HALF_UP then rounds it to 1.01.
        val double = toString().toDouble()
        if (double.isInfinite() || double.isNaN()) 0f
        else {
            BigDecimal.valueOf(double).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat().run {
                if (isNaN()) 0f else this
            }
        }
    }

}

fun Int.formatTwoDigits(): String {
    return String.format(Locale.CHINA, "%02d", this)
}

@JvmName("isEmptyOrNullTextOf")
fun CharSequence?.isEmptyOrNullText(): Boolean = isEmptyOrNullText(this)

fun CharSequence?.isEmptyText(): Boolean = isEmptyOrNullText(this)
