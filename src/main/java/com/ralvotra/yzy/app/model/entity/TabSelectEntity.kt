package com.ralvotra.yzy.app.model.entity

/** One option of a tab selector: its id, shown value and whether it is selected. */
class TabSelectEntity : java.io.Serializable {
    var id: String = ""
    var value: String = ""
    var isSelect: Boolean = false

    /** The same flag as isSelect (whose setter already takes the JVM name setSelect). */
    var select: Boolean
        @JvmName("getSelectFlag") get() = isSelect
        @JvmName("setSelectFlag") set(value) {
            isSelect = value
        }
}
