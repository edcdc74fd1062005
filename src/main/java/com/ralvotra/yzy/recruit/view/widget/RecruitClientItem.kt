/*
 * A vertical, centered entry that inflates recruit_client_item and shows an icon, a name and a
 * reminder count. The icon and name come only from XML attributes, read once during construction.
 * The count is set afterwards through setNoticeNumber.
 */
package com.ralvotra.yzy.recruit.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.selrelor.lib.f.text.isValid

/**
 * 客户分类入口，带图标、名称和提醒数字
 */
class RecruitClientItem:LinearLayout {
    constructor(context:Context):super(context){ initView(null) }
    constructor(context: Context, attributeSet: AttributeSet):super(context,attributeSet){ initView(attributeSet) }

    private fun initView(attributeSet: AttributeSet?){
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        View.inflate(context, R.layout.recruit_client_item, this)
        // Only the XML constructor supplies attributes, so with the one-argument constructor the
        // inflated layout keeps its own icon and name.
        attributeSet?.let {
            var array = context.obtainStyledAttributes(attributeSet, R.styleable.RecruitClientItem)
            val iconRes = array.getResourceId(R.styleable.RecruitClientItem_rci_icon, 0)
            // A missing rci_icon reads as 0 and an invalid name is skipped, so an absent attribute
            // leaves the layout's value in place.
            if (iconRes != 0) {
                findViewById<ImageView>(R.id.ivClient).setImageResource(iconRes)
            }
            val name = array.getString(R.styleable.RecruitClientItem_rci_client_name)
            if (name.isValid()) {
                findViewById<TextView>(R.id.tvClientName).text = name
            }
            array.recycle()
        }
    }


    fun setNoticeNumber(number:Int){
        // Zero or negative counts hide the badge instead of showing 0; for example, 3 sets the
        // text to 3 and makes the badge visible.
        if(number>0){
            findViewById<TextView>(R.id.tvNoticeNumber).text=number.toString()
            findViewById<TextView>(R.id.tvNoticeNumber).visibility= View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tvNoticeNumber).visibility=View.GONE
        }
    }


}
