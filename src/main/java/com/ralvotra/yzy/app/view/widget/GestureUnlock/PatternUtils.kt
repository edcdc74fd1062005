package com.ralvotra.yzy.app.view.widget.GestureUnlock

import com.ralvotra.yzy.app.utils.PrefsHelper

/** Gesture patterns as text (one digit 0-8 per cell, in drawing order), stored in the preferences. */
object PatternUtils {
    /** Preference key of the saved gesture password (read by GestureCipherActivity as well). */
    private const val KEY_GESTURE = "shoushimima"

    @JvmStatic
    fun patternToString(pattern: List<LockPatternView.Cell>): String =
        pattern.joinToString("") { (it.row * 3 + it.column).toString() }

    @JvmStatic
    fun savePattern(pattern: List<LockPatternView.Cell>) {
        PrefsHelper.getInstance().putString(KEY_GESTURE, patternToString(pattern))
    }

    /** Whether pattern is the saved one. */
    @JvmStatic
    fun verifyPattern(pattern: List<LockPatternView.Cell>, saved: String?): Boolean =
        patternToString(pattern) == saved
}
