package com.ralvotra.yzy.app.view.widget.GestureUnlock

import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.constants.PrefKeys

/** Gesture patterns as text (one digit 0-8 per cell, in drawing order), stored in the preferences. */
object PatternUtils {
    @JvmStatic
    fun patternToString(pattern: List<LockPatternView.Cell>): String =
        pattern.joinToString("") { (it.row * 3 + it.column).toString() }

    /** Saves pattern as the gesture password and turns the gesture password on. */
    @JvmStatic
    fun savePattern(pattern: List<LockPatternView.Cell>) {
        PrefsHelper.getInstance().putString(PrefKeys.GESTURE_PASSWORD, patternToString(pattern))
        PrefsHelper.getInstance().putBoolean(PrefKeys.OPEN_GESTURE_PASSWORD, true)
    }

    /** Turns the gesture password off and drops the saved pattern. */
    @JvmStatic
    fun clearPattern() {
        PrefsHelper.getInstance().putBoolean(PrefKeys.OPEN_GESTURE_PASSWORD, false)
        PrefsHelper.getInstance().putString(PrefKeys.GESTURE_PASSWORD, "")
    }

    /** Whether pattern is the saved one. */
    @JvmStatic
    fun verifyPattern(pattern: List<LockPatternView.Cell>, saved: String?): Boolean =
        patternToString(pattern) == saved
}
