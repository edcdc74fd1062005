/*
 * Opens the recruit client list or the recruit detail screen from workbench figures.
 * openFilteredList goes through openList, which passes the title, brand id and tabs to
 * startRecruitClientList. openRecommendList passes brandid, id, src, title, type and hangye, in
 * that order, to startRecruitDetail.
 */
package com.ralvotra.yzy.workbench.view.widget

import android.content.Context
import com.ralvotra.yzy.callback2.startRecruitClientList
import com.ralvotra.yzy.callback2.startRecruitDetail

/**
 * 从工作台易招赢的数字打开对应的招商客户列表或推荐页
 */
object CustomerListLauncher {
    fun openList(context: Context, title: String, brandid: String, tabs: Array<String>, filter: Map<String, String>?) {
        context.startRecruitClientList(title, brandid, tabs)
    }

    fun openFilteredList(context: Context, title: String, brandid: String, tabs: Array<String>, filter: Map<String, String>) {
        openList(context, title, brandid, tabs, filter)
    }

    fun openRecommendList(context: Context, brandid: String, id: String, src: String, title: String, type: String, hangye: String, kind: String) {
        context.startRecruitDetail(brandid, id, src, title, type, hangye)
    }
}
