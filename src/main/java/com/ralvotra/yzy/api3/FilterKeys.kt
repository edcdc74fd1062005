/*
 * Holds the request field names used as client-filter keys, such as structureid and areaid, so
 * callers share one spelling.
 */
package com.ralvotra.yzy.api3

object FilterKeys {
    const val structureId: String = "structureid"
    const val areaId: String = "areaid"
    const val pindu: String = "pindu"
    const val source: String = "source"
    const val fromTime: String = "fromTime"
    const val toTime: String = "toTime"
    const val followName: String = "followname"
    const val orderResult: String = "orderResult"
    const val followNum: String = "follownum"
}
