/*
 * Lists the weekly and monthly plan items as rows of title and completed/target numbers, with a
 * placeholder as fallback. setData rebuilds the rows each time and chooses between list and
 * placeholder by whether any row was added. The empty state shows a button that opens
 * WorkPlanActivity. onError clears the rows and shows the message without that button.
 */
package com.ralvotra.yzy.workbench.view.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.usercenter.view.activity.WorkPlanActivity
import com.ralvotra.yzy.workbench.model.entity.WorkbenchPlanEntity
import com.ralvotra.yzy.workbench.model.entity.WorkbenchPlanItemEntity

/**
 * 工作台的工作计划：本周、本月计划的各项完成数/目标数
 */
class WorkBenchPlanView : LinearLayout {
    private val llPlanList: LinearLayout
    private val vPlanPlace: WorkBenchPlaceView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        orientation = VERTICAL
        View.inflate(context, R.layout.workbench_plan_view, this)
        llPlanList = findViewById(R.id.llPlanList)
        vPlanPlace = findViewById(R.id.vPlanPlace)
        // The handler ignores the Int it receives and always opens the plan screen.
        vPlanPlace.placeBtnClickCallback = object : OnBtnClickCallback<Int> {
            override fun onClick(data: Int) {
                context.startActivity(Intent(context, WorkPlanActivity::class.java))
            }
        }
    }

    fun showLoading() {
        vPlanPlace.showLoading()
    }

    fun setData(entity: WorkbenchPlanEntity?) {
        llPlanList.removeAllViews()
        if (entity != null && entity.isshowweek == 1) addSection("本周计划", entity.weeklist)
        if (entity != null && entity.isshowmonth == 1) addSection("本月计划", entity.monthlist)
        // No rows means a null entity, both sections switched off, or every switched-on list
        // empty, since addSection adds nothing for an empty list.
        if (llPlanList.childCount == 0) {
            vPlanPlace.showEmptyForType(WorkBenchPlaceView.TYPE_PLAN)
            vPlanPlace.showPlaceBtn(true)
            vPlanPlace.showEmptyView()
        } else {
            vPlanPlace.hide()
        }
    }

    fun onError(msg: String) {
        llPlanList.removeAllViews()
        vPlanPlace.showEmptyForType(WorkBenchPlaceView.TYPE_PLAN)
        vPlanPlace.setNotice(msg)
        vPlanPlace.showPlaceBtn(false)
        vPlanPlace.showEmptyView()
    }

    private fun addSection(title: String, items: List<WorkbenchPlanItemEntity>) {
        if (items.isEmpty()) return
        // Section header row, with an empty value and the darker title color.
        llPlanList.addView(row(title, "", R.color.color_333333))
        items.forEach {
            // Numbers are joined with "/", so [3, 10] shows as "3/10".
            llPlanList.addView(row(it.title, it.numbers.joinToString("/"), R.color.tv_666666))
        }
    }

    private fun row(title: String, value: String, colorId: Int): View {
        val row = View.inflate(context, R.layout.workbench_plan_item, null)
        val tvTitle: TextView = row.findViewById(R.id.tvPlanItemTitle)
        tvTitle.text = title
        tvTitle.setTextColor(resources.getColor(colorId))
        row.findViewById<TextView>(R.id.tvPlanItemNum).text = value
        return row
    }
}
