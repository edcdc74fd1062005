/*
 * Builds an AdjustGroupLinearLayout config that inflates the button layout for each item. Its
 * SelectionListener restyles an item when it is selected or deselected, switching the background,
 * the check mark and the text color on the view it is given.
 */
package com.ralvotra.yzy.app.view.widget.buttonbuild

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.adjustbutton.AdjustGroupLinearLayout
import com.ralvotra.yzy.app.view.widget.adjustbutton.SelectionListener
import com.selrelor.lib.view.ext.setCompatTextColor

fun getButtonBuild() = AdjustGroupLinearLayout.AdjustGroupConfig()
        .setLayoutRes(R.layout.button)
        .setSelectionListener(object : SelectionListener {
            override fun onDeselected(view: View?) {
                // Every lookup uses a safe call, so a null view or a missing child turns that step
                // into a no-op instead of a crash.
                val adjust_layout: FrameLayout? = view?.findViewById(R.id.adjust_layout)
                adjust_layout?.setBackgroundResource(R.drawable.tips_not_select)
                view?.findViewById<View>(R.id.iv_select)?.visibility = View.GONE
                val adjust_textview = view?.findViewById<TextView>(R.id.adjust_textview)
                if (adjust_textview != null) {
                    adjust_textview.setCompatTextColor(R.color.radio_button_notselect)
                }
            }

            // Mirrors onDeselected with the selected drawable, a visible check mark and the
            // selected text color.
            override fun onSelected(view: View?) {
                val adjust_layout: FrameLayout? = view?.findViewById(R.id.adjust_layout)
                adjust_layout?.setBackgroundResource(R.drawable.tips_select)
                view?.findViewById<View>(R.id.iv_select)?.visibility = View.VISIBLE
                val adjust_textview = view?.findViewById<TextView>(R.id.adjust_textview)
                if (adjust_textview != null) {
                    adjust_textview.setCompatTextColor(R.color.radio_button_select)
                }
                // Asks the frame to redraw after its background has been swapped; onDeselected
                // makes no such call.
                adjust_layout?.invalidate()
            }
        })
