/*
 * Collects string helpers: validity checks that treat null, "" and the text "null" alike, number
 * formatting through DecimalFormat and String.format, span builders for SpannableString, URL host
 * handling and StringBuilder appends that add separators. The checks feed the rest: isNullOrEmpty
 * guards the span builders and isBlank, isValid backs isUnset, toHtml and orEmpty, and isUnset
 * decides what the append helpers skip. The JvmName wrappers near the end give Java callers
 * distinct names where an extension and a top-level function would compile to the same static
 * signature.
 */
@file:JvmName("StringUtilsKt")

package com.selrelor.lib.f.text

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.util.Log

import com.selrelor.lib.android.getVersionName

import java.net.MalformedURLException
import java.net.URL
import java.text.DecimalFormat
import java.util.Locale
import java.util.regex.Pattern

fun String.clearBlank(): String {
    val pattern = Pattern.compile("\\s")
    val matcher = pattern.matcher(this)
    return matcher.replaceAll("")
}

/**
 * Also treats the literal text "null" as empty; as a property it does not smart-cast, so callers
 * still need !! after it.
 */
val CharSequence?.isNullOrEmpty: Boolean
    get() = this == null || this == "null" || this == "" || this.isEmpty()

/**
 * Returns "" and prints the stack trace when URL rejects the text, e.g. one with no scheme.
 */
fun hostOf(url: String): String {
    try {
        val parsedUrl = URL(url)
        return parsedUrl.host
    } catch (e: MalformedURLException) {
        e.printStackTrace()
    }

    return ""
}

fun strikeThrough(s: String?): SpannableString {
    if (s.isNullOrEmpty) return SpannableString("")
    val spannableString = SpannableString(s)
    val strikethroughSpan = StrikethroughSpan()
    // The span ends at the trimmed length, so for "ab  " it covers only "ab".
    spannableString.setSpan(strikethroughSpan, 0, s!!.trim().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

val String?.isNotNull: Boolean
    get() = this != null

fun underline(str: String): SpannableString {
    if (str.isNullOrEmpty) return SpannableString("")
    val spannableString = SpannableString(str)
    val underlineSpan = UnderlineSpan()
    spannableString.setSpan(underlineSpan, 0, str!!.trim().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

val String?.isUnset: Boolean
    get() {
        // True for null, "", "null" and the exact text "无"; any other text, including blanks,
        // counts as set.
        if (this.isValid()) {
            return "无" == this
        }
        return true
    }

fun isBlank(s: String?): Boolean {
    // Only space, tab, CR and LF count as blank; any other character, such as a non-breaking
    // space, makes the result false.
    return when {
        s.isNullOrEmpty -> true
        // Lets the compiler smart-cast s to non-null in the else branch.
        s == null -> true
        else -> s.all { it == ' ' || it == '\t' || it == '\r' || it == '\n' }
    }
}


fun String?.isValid(): Boolean {
        return this != null && "" != this && "null" != this
    }

@JvmName("isValidString")
fun isValid(s: String?): Boolean = s.isValid()

fun isMobileNumber(mobiles: String): Boolean {
    // Matches only 1 followed by exactly ten more digits, with nothing before or after.
    val mobileNumberRegex = "^1\\d{10}$"
    val pattern = Pattern.compile(mobileNumberRegex)
    val matcher = pattern.matcher(mobiles)
    return matcher.matches()
}

val String.toFormatString: String
    get() {

        return when {
            isNullOrEmpty -> ""
            // Pads to at least two digits: "7" gives "07" and "123" stays "123". A digit run past
            // the Int range makes toInt throw.
            TextUtils.isDigitsOnly(this) -> String.format(Locale.CHINA, "%02d", this@toFormatString.toInt())
            else -> {
                Log.e("StringExtensions", "value非数字")
                ""
            }
        }
    }

/**
 * Also maps the text "null" to "", unlike the standard orEmpty.
 */
fun String?.orEmpty(): String = if (this.isValid()) this.toString() else ""

val String.transformationMoney: String
    get() {
        if (isBlank(this)) {
            return "0.00"
        }
        return DecimalFormat("#,##0.00").format(this.toDouble())
    }

val String.transformationNumber: String
    get() {
        if (isBlank(this)) {
            return "0.00"
        }
        // No grouping: "1234.5" gives "1234.50".
        return DecimalFormat("0.00").format(this.toDouble())
    }

fun formatMoneySafe(str: String): String {
    var strRet = ""
    try {
        // Same pattern as transformationMoney, but any failure, including blank input, leaves ""
        // instead of "0.00".
        strRet = DecimalFormat("#,##0.00").format(str.toDouble())
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return strRet
}

fun colorize(str: String, color: Int): SpannableString {
    if (str.isNullOrEmpty) return SpannableString("")
    val spannableString = SpannableString(str)
    val foregroundColorSpan = ForegroundColorSpan(color)
    spannableString.setSpan(foregroundColorSpan, 0, str!!.trim().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

fun resizeText(str: String, size: Int): SpannableString {
    if (str.isNullOrEmpty) return SpannableString("")
    val spannableString = SpannableString(str)
    val absoluteSizeSpan = AbsoluteSizeSpan(size)
    spannableString.setSpan(absoluteSizeSpan, 0, str!!.trim().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

fun StringBuilder?.appendWithSeparator(symbol: String, field: String?): StringBuilder? {
    return this?.let {
        // A set field goes after the separator only when the builder already has text. The first
        // field goes in bare, and unset fields are skipped, so "a" with "," and "b" gives "a,b".
        if (it.isNotEmpty() && !field.isUnset) {
            it.append(symbol).append(field)
        } else if (!field.isUnset) {
            it.append(field)
        }

        it
    }
}

fun isChineseChar(c: Char): Boolean {
    val ub = Character.UnicodeBlock.of(c)
    // Counts CJK and general punctuation and full-width forms as well as ideographs, so a
    // full-width Latin letter also returns true.
    return (ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
            || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
            || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
            || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION
            || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
}

/**
 * Zero-pads to two digits: 5 gives "05".
 */
fun formatTwoDigits(i: Int): String = String.format(Locale.CHINA, "%02d", i)

fun toHtml(s: String?): CharSequence? {
    return if (s.isValid())
        // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(s)
        }
    else
        null
}

fun formatTwoDigitsLong(l: Long): String {
    return String.format(Locale.CHINA, "%02d", l)
}

// 将 webUrl 中原有的主机名替换为 host
fun replaceHost(webUrl: String, host: String): String? {
    val oldHost = hostOf(webUrl)
    // oldHost is used as a regex, so its dots match any character. When hostOf fails, oldHost is
    // "", which matches at index 0 and puts host in front of the whole URL.
    return if (!webUrl.isNullOrEmpty) {
        webUrl.replaceFirst(oldHost.toRegex(), host)
    } else {
        webUrl
    }
}

fun buildUserAgent(context: Context): String {
    try {
        val packageName = context.packageName
        val versionName = context.getVersionName()
        // Gives "packageName;versionName;Android;". Any exception from the lookup yields "".
        return "$packageName;$versionName;Android;"
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("HttpClientStack", e.toString())
    }

    return ""
}

fun String.subString(strStart: String, strEnd: String): String {
    val strStartIndex = this.indexOf(strStart)
    // Searches for the end marker only after the start marker. For example, "a[b]c" with "[" and
    // "]" finds indexes 1 and 3.
    val strEndIndex = this.indexOf(strEnd, strStartIndex + strStart.length)

    // Missing markers return a message text in place of the result.
    if (strStartIndex < 0) {
        return "字符串 :---->$this<---- 中不存在 $strStart, 无法截取目标字符串"
    }

    return when {
        strEndIndex < 0 ->
            return "字符串 :---->$this<---- 中不存在 $strEnd, 无法截取目标字符串"
        else -> {

            val subIn =
                    this.substring(strStartIndex, strEndIndex)// 开始截取
            // Drops the start marker: indexes 1 and 3 in "a[b]c" give "[b", then "b".
            return subIn.substring(strStart.length)
        }

    }

}

/**
 * Matches only when the whole text is CJK ideographs in the given range or ASCII letters and
 * digits. "" fails because + needs one character.
 */
fun CharSequence?.isChineseOrAlphanumeric() =
        this != null && Regex("^[\\u4e00-\\u9fa5a-zA-Z0-9]+\$").find(this) != null

fun StringBuilder?.appendTabSeparated(symbol: String, field: String?): StringBuilder? {
    return this?.let {
        if (it.isNotEmpty() && !field.isUnset) {
            // Same rules as appendWithSeparator, but the symbol is wrapped in tabs: "a", "|" and
            // "b" give a, tab, |, tab, b.
            it.append("\t$symbol\t").append(field)
        } else if (!field.isUnset) {
            it.append(field)
        }

        it
    }
}

/**
 * The isUnset property getter already compiles to isUnset(String), so this function and the
 * top-level isUnset need other JVM names.
 */
@JvmName("isUnsetText")
fun String?.isUnset(): Boolean = this.isUnset

@JvmName("isUnsetOf")
fun isUnset(s: String?): Boolean = s.isUnset

/**
 * The extension and the top-level strikeThrough would share the JVM signature
 * strikeThrough(String); colorize and isValid are renamed for the same reason.
 */
@JvmName("strikeThroughText")
fun String?.strikeThrough(): SpannableString = strikeThrough(this)

@JvmName("colorizeText")
fun String.colorize(color: Int): SpannableString = colorize(this, color)

/** A number text with at most two decimals and no trailing zeros, e.g. "75.0" gives "75"; "" when not a number. */
fun formatNumber(str: String?): String = str?.toDoubleOrNull()?.let { DecimalFormat("0.##").format(it) } ?: ""
