/*
 * Both the id and the name are kept as text, empty until set.
 */
package com.ralvotra.yzy.workbench.model.entity

/**
 * 工作动态筛选的用户
 */
class WorkBenchSelectEntity {
    var userid: String = ""
    var username: String = ""
}
