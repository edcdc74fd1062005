/*
 * Builds all its views at runtime in body: for each option array, a title and a horizontally
 * scrolling row of tappable labels, then a 确定 button. Picks live in chosen and are copied into a
 * CompanySelectResultEntity only when 确定 is tapped, before the callback runs. The panel starts
 * hidden and appears through show().
 */
package com.ralvotra.yzy.companysea.view.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ralvotra.yzy.companysea.model.CompanySeaSelectEntity
import com.ralvotra.yzy.companysea.model.CompanySelectResultEntity
import com.ralvotra.yzy.listener.OnBtnClickCallback

/**
 * The company-sea filter panel: one single-choice row per option group (source, industry, quality,
 * intention); 确定 hands the choices on and hides the panel.
 */
class CompanySeaSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    private val body = LinearLayout(context)
    /**
     * The slot order matches the groups: 0 source, 1 industry, 2 quality, 3 intention. Null means
     * nothing is picked in that group.
     */
    private val chosen = arrayOfNulls<String>(4)
    private var callback: OnBtnClickCallback<CompanySelectResultEntity>? = null

    init {
        body.orientation = LinearLayout.VERTICAL
        body.setBackgroundColor(Color.WHITE)
        body.setPadding(24, 16, 24, 16)
        addView(body)
        visibility = View.GONE
    }

    fun setOnBtnClickCallback(l: OnBtnClickCallback<CompanySelectResultEntity>) {
        callback = l
    }

    fun setData(entity: CompanySeaSelectEntity?) {
        // Rebuilding drops the old rows and earlier picks, so a repeated setData never carries
        // choices over. A null entity leaves the panel empty, without even the 确定 button.
        body.removeAllViews()
        chosen.fill(null)
        if (entity == null) return
        addGroup(0, "客户来源", entity.clientsource)
        addGroup(1, "行业", entity.client_hangye)
        addGroup(2, "客户质量", entity.client_follow_level)
        addGroup(3, "客户意向", entity.client_follow_yixiang)
        val confirm = Button(context)
        confirm.text = "确定"
        confirm.setOnClickListener {
            // fund and shopsize are never set here and stay null.
            val result = CompanySelectResultEntity().apply {
                source = chosen[0]
                hangye = chosen[1]
                level = chosen[2]
                yixiang = chosen[3]
            }
            hide()
            callback?.onClick(result)
        }
        body.addView(confirm)
    }

    private fun addGroup(index: Int, title: String, options: Array<String>) {
        body.addView(TextView(context).apply { text = title; setPadding(0, 16, 0, 8) })
        val row = LinearLayout(context)
        val cells = options.map { option ->
            TextView(context).apply {
                text = option
                gravity = Gravity.CENTER
                setPadding(20, 10, 20, 10)
                row.addView(this)
            }
        }
        cells.forEachIndexed { i, cell ->
            cell.setOnClickListener {
                // Tapping the picked option again clears it, and tapping another replaces it. For
                // example, source "A" then "B" leaves "B", and a second tap on "B" leaves null.
                // The whole row is then recoloured: blue for the pick, grey for the rest.
                chosen[index] = if (chosen[index] == options[i]) null else options[i]
                cells.forEachIndexed { j, other ->
                    other.setTextColor(if (chosen[index] == options[j]) Color.parseColor("#3AA1FF") else Color.parseColor("#666666"))
                }
            }
        }
        body.addView(HorizontalScrollView(context).apply { addView(row) })
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
