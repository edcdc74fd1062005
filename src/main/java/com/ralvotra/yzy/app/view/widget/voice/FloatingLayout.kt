package com.ralvotra.yzy.app.view.widget.voice

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralvotra.yzy.R

/**
 * Floating voice-input button for a set of EditTexts: it shows while one of them has focus, and
 * a tap opens a VoiceDialog that writes the recognised text into that field (and tells the
 * listener's onExpand; showPanel alone does not).
 */
class FloatingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val voiceButton = ImageView(context)
    private var editTexts: Array<out EditText> = emptyArray()
    private var currentEdit: EditText? = null
    private var listener: VoiceAdapter? = null
    private var dialog: VoiceDialog? = null
    private var languageVisible = true

    init {
        voiceButton.setImageResource(android.R.drawable.ic_btn_speak_now)
        addView(voiceButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
        voiceButton.setOnClickListener { currentEdit?.let { showPanel(it); listener?.onExpand() } }
        visibility = View.GONE
    }

    fun setListence(listener: VoiceAdapter) {
        this.listener = listener
    }

    /** Watches the focus of these fields; the button shows while one of them is being edited. */
    fun bindEditTexts(edits: Array<out EditText>, anchor: View?) {
        editTexts = edits
        edits.forEach { edit ->
            edit.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    currentEdit = v as EditText
                    visibility = View.VISIBLE
                    listener?.onChanged(true)
                } else if (editTexts.none { it.hasFocus() }) {
                    visibility = View.GONE
                    listener?.onChanged(false)
                    listener?.close()
                }
            }
        }
    }

    fun setEditTexts(edits: Array<out EditText>, anchor: View?) = bindEditTexts(edits, anchor)

    fun mEditViews(edits: Array<out EditText>, anchor: View?) = bindEditTexts(edits, anchor)

    /** Whether edit is the field the voice input currently writes to. */
    fun isCurrentEdit(edit: EditText?): Boolean = edit != null && edit === currentEdit

    fun isEditing(edit: EditText?): Boolean = isCurrentEdit(edit)

    fun isFocusedOn(edit: EditText?): Boolean = isCurrentEdit(edit)

    fun getAction(edit: EditText?): Boolean = isCurrentEdit(edit)

    /** Shows or hides the language choice of the voice panel. */
    fun setLanuageVisibility(visible: Boolean) {
        languageVisible = visible
    }

    /** Opens the voice panel writing into edit. */
    fun showPanel(edit: EditText) {
        currentEdit = edit
        val panel = dialog ?: VoiceDialog(context, this).also { dialog = it }
        panel.tagerEditText = edit
        panel.getPopupWindowView().findViewById<View>(R.id.llSelectLanguage)?.visibility =
            if (languageVisible) View.VISIBLE else View.GONE
        panel.show()
    }

    fun hidePanel() {
        dialog?.dismiss()
        listener?.onCollapse()
    }

    /** Gives the focus back to edit after the panel was cancelled. */
    fun attachEditText(edit: EditText) {
        currentEdit = edit
        edit.requestFocus()
        visibility = View.VISIBLE
        listener?.onCollapse()
    }

    fun release() {
        dialog?.dismiss()
        dialog?.release()
        dialog = null
    }
}
