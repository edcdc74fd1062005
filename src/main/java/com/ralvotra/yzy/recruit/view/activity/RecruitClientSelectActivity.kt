/*
 * Builds a filter form from the option groups in the "entity" extra and highlights the values
 * already held in the "result" extra. Each addGroup call receives a setter that writes a tap
 * straight into the shared result object, so no separate collect step is needed. Confirm posts
 * that result on RxBus under "rx_recruit_select" with select "1". Reset posts a brand-new result
 * with select "0". Both then close the screen.
 */
package com.ralvotra.yzy.recruit.view.activity

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.recruit.model.entity.RecruitSelectEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitSelectReultEntity
import com.selrelor.lib.util.rxjava.RxBus

/**
 * 代理商筛选：按服务端给的各组选项（RecruitSelectEntity）逐组单选，确定后把结果发到 "rx_recruit_select"；
 * 重置发出 select 为 "0" 的结果
 */
class RecruitClientSelectActivity : QuickCustomBaseActivity() {

    /**
     * Replaced by the incoming result when one is passed, so earlier choices survive reopening the
     * screen.
     */
    private var result = RecruitSelectReultEntity()

    override fun getContentView() = R.layout.recruit_select_activity

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText(intent.getStringExtra("title") ?: "筛选")
        return false
    }

    override fun initEvent() {
        (intent.getSerializableExtra("result") as? RecruitSelectReultEntity)?.let { result = it }
        val select = intent.getSerializableExtra("entity") as? RecruitSelectEntity
        val container = findViewById<LinearLayout>(R.id.llSelectGroups)
        // Without option data no groups are built, and only reset and confirm remain.
        if (select != null) {
            addGroup(container, "状态", select.status, result.status) { result.status = it }
            addGroup(container, "投资金额", select.fund, result.fund) { result.fund = it }
            addGroup(container, "意向地区", select.shop_address, result.shop_address) { result.shop_address = it }
            addGroup(container, "店铺面积", select.shop_size, result.shop_size) { result.shop_size = it }
            addGroup(container, "产品品类", select.product, result.product) { result.product = it }
            addGroup(container, "产品档次", select.product_level, result.product_level) { result.product_level = it }
            addGroup(container, "收藏", select.isfavorite, result.isfavorite) { result.isfavorite = it }
            addGroup(container, "预约状态", select.yueyuestatus, result.yueyuestatus) { result.yueyuestatus = it }
            addGroup(container, "首次反馈", select.firstfankui, result.firstfankui) { result.firstfankui = it }
            addGroup(container, "再次反馈", select.chongfufankui, result.chongfufankui) { result.chongfufankui = it }
            addGroup(container, "无效原因", select.uselessstatus, result.uselessstatus) { result.uselessstatus = it }
            addGroup(container, "成功原因", select.successstatus, result.successstatus) { result.successstatus = it }
        }
        findViewById<TextView>(R.id.tvSelectReset).setOnClickListener {
            // A fresh entity drops every choice, including those from the incoming result, rather
            // than clearing fields one by one.
            result = RecruitSelectReultEntity()
            result.select = "0"
            RxBus.getInstance().post("rx_recruit_select", result)
            finish()
        }
        findViewById<TextView>(R.id.tvSelectConfirm).setOnClickListener {
            // Values carried in from the incoming result stay in result even when their group had
            // no options and was not shown.
            result.select = "1"
            RxBus.getInstance().post("rx_recruit_select", result)
            finish()
        }
    }

    /**
     * Skips null or empty option arrays, so a group without values leaves no header. An option
     * equal to current starts out blue.
     */
    private fun addGroup(container: LinearLayout, title: String, options: Array<String>?, current: String?, onPick: (String) -> Unit) {
        if (options == null || options.isEmpty()) return
        val header = TextView(this)
        header.text = title
        header.setPadding(0, 24, 0, 8)
        container.addView(header)
        // Each group gets its own row, so the recolouring on tap is limited to this group and each
        // group keeps one highlight.
        val row = LinearLayout(this)
        row.orientation = LinearLayout.VERTICAL
        options.forEach { value ->
            val option = TextView(this)
            option.text = value
            option.setPadding(24, 12, 24, 12)
            option.setTextColor(Color.parseColor(if (value == current) "#277DD9" else "#333333"))
            option.setOnClickListener {
                onPick(value)
                // Tapping never clears a choice, and only reset returns to an empty result.
                for (i in 0 until row.childCount) (row.getChildAt(i) as TextView).setTextColor(Color.parseColor("#333333"))
                option.setTextColor(Color.parseColor("#277DD9"))
            }
            row.addView(option)
        }
        container.addView(row)
    }
}
