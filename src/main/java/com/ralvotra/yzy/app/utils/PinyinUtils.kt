package com.ralvotra.yzy.app.utils

import android.icu.text.Transliterator

/** Hanyu pinyin of Chinese text, without tones; other characters are kept as they are. */
object PinyinUtils {
    private val hanToLatin by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower") }

    private fun syllable(c: Char): String =
        if (Character.UnicodeScript.of(c.code) == Character.UnicodeScript.HAN) {
            hanToLatin.transliterate(c.toString()).trim()
        } else {
            c.toString()
        }

    /** "张三" gives "zhangsan". */
    @JvmStatic
    fun toPinyin(text: String): String = text.map { syllable(it) }.joinToString("")

    /** "张三" gives "zs". */
    @JvmStatic
    fun toPinyinInitials(text: String): String =
        text.map { syllable(it).firstOrNull() ?: it }.joinToString("")
}
