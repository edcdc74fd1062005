/*
 * Process-wide store for an organization selection that spans several screens: each screen
 * registers with addActivity, picks go in through addOrganize and addName, and results come out as
 * joined strings. finishAll closes the registered screens but keeps them listed, while release
 * empties every list, so ending the flow needs both calls.
 */
package com.ralvotra.yzy.company.select

import android.app.Activity

import com.ralvotra.yzy.listener.Releasable
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity

/**
 * 保存当前所选择的组织、名称及相关页面
 */
object OrganizeSelectionHolder : Releasable {

    private val activities: ArrayList<Activity> = arrayListOf()

    private val names: ArrayList<String> = arrayListOf()

    private val organizes: ArrayList<OrganizeEntity> = arrayListOf()

    /**
     * setIds replaces the contents by copying into this list rather than keeping the caller's
     * list.
     */
    private var ids: MutableList<String> = arrayListOf()

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * For organizes with ids 3, 7 and 9 this yields "3,7,9"; an empty selection yields an empty
     * string.
     */
    fun joinOrganizeIds(): String {
        val sb = StringBuilder()
        organizes.forEachIndexed { i, c ->
            sb.append(c.id)
            if (i != organizes.size - 1) {
                sb.append(",")
            }
        }
        return sb.toString()
    }

    fun getActivityCount(): Int {
        return activities.size
    }

    fun getNameCount(): Int {
        return names.size
    }

    fun getIds(): List<String> {
        return ids
    }

    fun getOrganizes(): ArrayList<OrganizeEntity> {
        return organizes
    }

    override fun release() {
        activities.clear()
        organizes.clear()
        names.clear()
        ids.clear()
    }

    fun removeName(
        name: String
    ) {
        if (names.contains(name)) {
            names.remove(name)
        }
    }


    fun finishAll() {
        activities.forEach {
            it.finish()
        }
    }

    fun joinNames(): String {
        val sb = StringBuilder()
        names.forEachIndexed { i, c ->
            sb.append(c)
            if (i != names.size - 1) {
                sb.append("，")
            }
        }
        return sb.toString()
    }

    fun addName(
        name: String
    ) {
        if (!names.contains(name)) {
            names.add(name)
        }
    }

    /**
     * An entity is skipped when any stored entity has the same id, even if its other fields
     * differ.
     */
    fun addOrganize(
        entity: OrganizeEntity
    ) {
        var exists = false
        organizes.forEach {
            if (it.id == entity.id) {
                exists = true
                return@forEach
            }
        }
        if (!exists) {
            organizes.add(entity)
        }
    }

    fun removeOrganize(entity: OrganizeEntity) {
        for (it in organizes) {
            if (it.id == entity.id) {
                // Breaking right after the removal is required, since continuing the for loop over
                // the modified ArrayList would throw ConcurrentModificationException.
                organizes.remove(it)
                break
            }
        }
    }

    fun setIds(ids: List<String>) {
        this.ids.clear()
        this.ids.addAll(ids)
    }

}
