/*
 * Builds a confirm dialog through one private constructor that the four public ones feed. The
 * caller gives either a ConfirmListener, which hears both buttons, or a lambda, which hears only
 * confirm; a ConfirmCallback is wrapped into that lambda. The init block fills the views and wires
 * both buttons, and each button dismisses the popup before calling back.
 */
package com.ralvotra.yzy.app.view.widget.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ralvotra.yzy.R

/**
 * Asks the user to confirm a message (with an optional title and confirm button text); the
 * confirm button closes the popup and runs the callback, cancel only closes it.
 */
class ConfirmPopup private constructor(
    context: Context,
    title: String?,
    content: String,
    confirmText: String?,
    private val listener: ConfirmListener?,
    private val onConfirm: (() -> Unit)?
) : BaseAnimPopup(context) {

    constructor(context: Context, content: String, onConfirm: () -> Unit) :
            this(context, null, content, null, null, onConfirm)

    constructor(context: Context, content: String, listener: ConfirmListener) :
            this(context, null, content, null, listener, null)

    constructor(context: Context, title: String, content: String, listener: ConfirmListener) :
            this(context, title, content, null, listener, null)

    constructor(context: Context, content: String, confirmText: String, callback: ConfirmCallback) :
            this(context, null, content, confirmText, null, { callback.onConfirm() })

    init {
        // The title view keeps the visibility set in the layout unless a title is given.
        val titleView = findViewById(R.id.tv_confirm_title) as TextView
        if (title != null) {
            titleView.text = title
            titleView.visibility = View.VISIBLE
        }
        (findViewById(R.id.tv_confirm_content) as TextView).text = content
        val confirmView = findViewById(R.id.tv_confirm_ok) as TextView
        // A null confirmText keeps the button text from the layout.
        if (confirmText != null) confirmView.text = confirmText
        confirmView.setOnClickListener {
            dismiss()
            listener?.onConfirm()
            onConfirm?.invoke()
        }
        findViewById(R.id.tv_confirm_cancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }

    override fun shouldHideSoftInput(): Boolean = true

    override fun layoutId(): Int = R.layout.pop_confirm

    /**
     * Returning null gives no view that dismisses the popup on a tap, so the buttons are what
     * close it.
     */
    override fun getClickToDismissView(): View? = null

    fun show() = showPopupWindow()

    fun showPopup() = showPopupWindow()

    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }

    interface ConfirmCallback {
        fun onConfirm()
    }
}
