package com.ralvotra.yzy.app.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import android.widget.Toast

/** Copies text to the system clipboard. */
object ClipboardUtil {
    @JvmStatic
    fun copy(context: Context, text: String?) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.primaryClip = ClipData.newPlainText("text", text ?: "")
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun copyText(context: Context, text: String?) = copy(context, text)

    /** Shows text in the view; a long press copies it. */
    @JvmStatic
    fun setTextView(view: TextView, text: String?) {
        view.text = text
        view.setOnLongClickListener {
            copy(it.context, text)
            true
        }
    }
}
