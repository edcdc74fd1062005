/*
 * Helpers for Android views: visibility toggles, layout-size changes, text setters, colour
 * lookups, text watchers and click binding. The text setters either show the view with its text or
 * hide it when there is none, and they do this through show and hide. Every colour lookup ends in
 * ContextCompat.getColor on the view's own context or on a given one. The functions under @JvmName
 * give Java callers distinct names for calls that forward to a sibling function.
 */
package com.selrelor.lib.view.ext

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.selrelor.lib.f.text.colorize
import com.selrelor.lib.widget.text.SimpleTextWatcher

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Uses GONE rather than INVISIBLE, so the hidden view also gives up its space in the layout.
 */
fun View.hide() {
    visibility = View.GONE
}

/**
 * Returns false for INVISIBLE as well as for GONE.
 */
fun View.isVisible(): Boolean = visibility == View.VISIBLE

/** Shows the text when there is one; otherwise hides the view. */
fun setTextIfNotNull(view: TextView?, text: String?) {
    // A null view is ignored. A null or empty text hides the view and leaves its old text in
    // place.
    view ?: return
    if (text.isNullOrEmpty()) {
        view.hide()
    } else {
        view.text = text
        view.show()
    }
}

fun View.setHeight(height: Int) {
    // Does nothing while the view has no layout params. Assigning the params back makes the view
    // lay out again with the new size.
    val params = layoutParams ?: return
    params.height = height
    layoutParams = params
}

fun View.setWidth(width: Int) {
    val params = layoutParams ?: return
    params.width = width
    layoutParams = params
}

fun View.setTopMargin(margin: Int) {
    // Only margin-capable params are changed; a view with any other kind is left untouched.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = margin
    layoutParams = params
}

/** Sets the text and puts the cursor at its end. */
fun TextView.setCompatText(text: String?) {
    // A null text becomes empty text, so an EditText's cursor lands at index 0.
    setText(text ?: "")
    if (this is EditText) setSelection(this.text.length)
}

@JvmName("setCompatTextOf")
fun setCompatText(view: TextView, text: String?) = view.setCompatText(text)

fun getCompatColor(context: Context, colorId: Int): Int = ContextCompat.getColor(context, colorId)

fun getCompatColor(view: View, colorId: Int): Int = getCompatColor(view.context, colorId)

@JvmName("getCompatColorOf")
fun Context.getCompatColor(colorId: Int): Int = getCompatColor(this, colorId)

fun getColor(context: Context, colorId: Int): Int = getCompatColor(context, colorId)

fun getDrawable(context: Context, drawableId: Int): Drawable? = ContextCompat.getDrawable(context, drawableId)

fun Context.getStringRes(resId: Int): String = getString(resId)

fun View.colorOf(colorId: Int): Int = getCompatColor(context, colorId)

fun TextView.setCompatTextColor(colorId: Int) = setTextColor(getCompatColor(context, colorId))

/** Trimmed text of the field. */
fun TextView.getValue(): String = text.toString().trim()

@JvmName("getValueOf")
fun getValue(view: TextView): String = view.getValue()

/** Shows title in color followed by suffix (e.g. "(必选)") in grey. */
fun TextView.setDepartmentTextColor(title: String, suffix: String, color: Int) {
    text = SpannableStringBuilder().append(colorize(title, color)).append(colorize(suffix, Color.parseColor("#999999")))
}

@JvmName("setDepartmentTextColorOf")
fun setDepartmentTextColor(view: TextView, title: String, suffix: String, color: Int) =
    view.setDepartmentTextColor(title, suffix, color)

fun TextView.setTextWithSuffix(title: String, suffix: String, color: Int) = setDepartmentTextColor(title, suffix, color)

/** Shows the view (and sets the text of a TextView) when text is not empty, else hides it. */
fun View.showIfNotEmpty(text: String?): Boolean {
    // Returns whether the view was shown, so the caller can branch on the same test. Only a
    // TextView receives the text; any other view is just shown.
    val notEmpty = !text.isNullOrEmpty()
    if (notEmpty) {
        if (this is TextView) this.text = text
        show()
    } else {
        hide()
    }
    return notEmpty
}

@JvmName("showIfNotEmptyOf")
fun showIfNotEmpty(view: View, text: String?): Boolean = view.showIfNotEmpty(text)

/** Reports true to the listener as soon as the text is edited. */
fun setEditChangeListener(editText: EditText, listener: (Boolean) -> Unit) {
    editText.addTextChangedListener(object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            // Reports true after each edit and never false, so the listener cannot tell what
            // changed.
            listener(true)
        }
    })
}

fun TextView.setTextChangedListener(listener: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
    addTextChangedListener(object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            listener(s, start, before, count)
        }
    })
}

fun setOnClickListener(listener: View.OnClickListener, vararg views: View?) {
    // Null entries are skipped, so optional views can be passed as they are.
    views.forEach { it?.setOnClickListener(listener) }
}

/** Y of the view's top on the screen. */
fun View.getScreenY(): Int {
    val location = IntArray(2)
    getLocationOnScreen(location)
    // Index 1 of the location pair is the y coordinate in screen pixels.
    return location[1]
}

/** A click on each frame focuses the edit field at the same index and opens the keyboard. */
fun bindEditRequestClicks(activity: Activity, frames: Array<out View>, edits: Array<out EditText>) {
    // Frames past the end of edits get no listener from here: with 3 frames and 2 edits, the third
    // frame gets none.
    frames.forEachIndexed { i, frame ->
        val edit = edits.getOrNull(i) ?: return@forEachIndexed
        frame.setOnClickListener {
            edit.requestFocus()
            edit.setSelection(edit.text.length)
            // The input method manager is fetched from the activity on each click. The keyboard is
            // then shown for the field that was focused just before.
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
            imm.showSoftInput(edit, 0)
        }
    }
}

@JvmName("bindEditRequestClicksOf")
fun bindEditRequestClicks(activity: Activity, frames: Array<out View>, vararg edits: EditText) =
    bindEditRequestClicks(activity, frames, edits as Array<out EditText>)
