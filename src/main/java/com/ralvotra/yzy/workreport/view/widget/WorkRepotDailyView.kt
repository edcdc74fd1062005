/*
 * Builds a vertical block with a dark title above grey body text. The caller fills it through the
 * two setters.
 */
package com.ralvotra.yzy.workreport.view.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R

/**
 * 汇报里的一段：标题（如“今日工作总结”）和内容
 */
class WorkRepotDailyView(context: Context) : LinearLayout(context) {
    private val tvTitle = TextView(context)
    private val tvContent = TextView(context)

    init {
        orientation = VERTICAL
        tvTitle.setTextColor(resources.getColor(R.color.color_333333))
        tvTitle.textSize = 14f
        tvContent.setTextColor(resources.getColor(R.color.tv_666666))
        tvContent.textSize = 14f
        // Leaves a gap between the title and the body.
        tvContent.setPadding(0, 8, 0, 0)
        addView(tvTitle)
        addView(tvContent)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setContent(content: String) {
        tvContent.text = content
    }
}
