package com.ralvotra.yzy.app.view.widget.pop

import android.content.Context

/**
 * A popup that slides up from the bottom, built from getLayoutId() (which holds the ids
 * popup_anima and click_to_dismiss).
 */
abstract class BaseBottomPopWindow(context: Context) : BaseAnimPopup(context) {

    abstract fun getLayoutId(): Int

    /** Whether the soft keyboard is hidden when the popup shows. */
    abstract fun isCloseKeyboard(): Boolean

    override fun layoutId(): Int = getLayoutId()

    override fun shouldHideSoftInput(): Boolean = isCloseKeyboard()

    fun show() = showPopupWindow()
}
