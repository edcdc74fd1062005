/*
 * Carries one indicator's target (sum) and finished count, both zero until the presenter sets
 * them.
 */
package com.ralvotra.yzy.datawatch.model.entity

/**
 * 指标完成项：指标id、名称、目标数(sum)、完成数(finishCount)
 */
class IndexFinishItem {
    var id: String = ""
    var name: String = ""
    var sum: Int = 0
    var finishCount: Int = 0
}
