/*
 * A process-wide holder for the last loaded help list, a mode flag and a cursor. setHelpEntities
 * replaces the list contents but leaves index alone.
 */
package com.ralvotra.yzy.customer.sort

import com.ralvotra.yzy.usercenter.model.entity.HelpEntity

object HelpCenterCache {

    private val helpEntities = ArrayList<HelpEntity>()

    var mode = 1

    var index = 0

    fun getHelpEntities(): List<HelpEntity> {
        return helpEntities
    }

    fun setHelpEntities(data: List<HelpEntity>) {
        helpEntities.clear()
        helpEntities.addAll(data)
    }

    fun nextHelpEntity(): HelpEntity? {
        // The cursor moves before reading, so from index 0 the first call returns element 1. Past
        // the end it returns null while index keeps growing.
        index++
        return if (index < helpEntities.size) {
            helpEntities[index]
        } else null
    }

}
