package com.ralvotra.yzy.company.select

import android.app.Activity

/**
 * Shared state of the organisation screens: the department id opened at each stacked level
 * (ids[index]), the current level, the title of a department just added, and the open detail
 * screens.
 */
class CompanyActivityHelper private constructor() {

    val ids: MutableList<Int> = mutableListOf()
    var index = 0
    var title = ""
    val activityList: MutableList<Activity> = mutableListOf()

    /** Suffix of the RxBus channels of the current level. */
    val refreshKey: Int
        get() = index

    fun getCacheKey(): Int = index

    fun save(title: String) {
        this.title = title
    }

    fun removeActivity(activity: Activity) {
        activityList.remove(activity)
    }

    /** After a department is added: the open detail screens close, back to the refreshed list. */
    fun refresh() {
        activityList.toList().forEach { it.finish() }
        activityList.clear()
    }

    companion object {
        @JvmField
        val instance = CompanyActivityHelper()

        fun get(): CompanyActivityHelper = instance

        fun getInstance(): CompanyActivityHelper = instance
    }
}
