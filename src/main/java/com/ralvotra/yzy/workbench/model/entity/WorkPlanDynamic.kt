/*
 * Only nesting: the outer classes have no fields; Userlist alone holds the id and name.
 */
package com.ralvotra.yzy.workbench.model.entity

/**
 * 工作台动态里可选的品牌（人）列表
 */
class WorkPlanDynamic {
    class WorkDynamic {
        class Userlist {
            var userid: Int = 0
            var username: String = ""
        }
    }
}
