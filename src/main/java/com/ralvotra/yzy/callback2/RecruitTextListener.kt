/*
 * Callback for text the user picked (nullable) or typed (non-null).
 */
package com.ralvotra.yzy.callback2

interface RecruitTextListener {
    fun onTextSelected(text: String?)

    fun onTextInput(text: String)
}
