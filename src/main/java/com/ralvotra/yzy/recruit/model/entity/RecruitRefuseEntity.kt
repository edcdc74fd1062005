/*
 * Selectable list item carrying only a name, empty by default.
 */
package com.ralvotra.yzy.recruit.model.entity

import com.selrelor.mvp.widget.selectadapter.JmSelectEntity

/**
 * 拒采原因列表的一项
 */
class RecruitRefuseEntity : JmSelectEntity() {
    var name: String = ""
}
