/*
 * Stacks an icon over a label, both centred. bind fills them in and wires a tap on the whole view.
 * A tap first records the analytics event, if umengPoint passes isValid. It then starts funlink
 * using the view's own context.
 */
package com.ralvotra.yzy.usercenter.view.widget

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.app.utils.UmengUtils
import com.selrelor.lib.f.text.isValid

/**
 * A header function of the user centre: icon over name; a tap opens the linked screen.
 */
class UserCenterHeaderItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val name = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(icon)
        addView(name)
    }

    /**
     * funIcon is a drawable resource id, and funlink must name an Activity that the manifest
     * declares, or startActivity throws.
     */
    fun bind(funIcon: Int, funName: String, funlink: Class<*>, umengPoint: String) {
        icon.setImageDrawable(ContextCompat.getDrawable(context, funIcon))
        name.text = funName
        // The listener is set on the whole view, not just the icon; calling bind again replaces
        // it.
        setOnClickListener {
            if (umengPoint.isValid()) {
                UmengUtils.trackEvent(context, umengPoint)
            }
            context.startActivity(Intent(context, funlink))
        }
    }
}
