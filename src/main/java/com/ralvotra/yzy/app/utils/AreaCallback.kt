/*
 * Receives the parsed area list that AreaLoader hands back.
 */
package com.ralvotra.yzy.app.utils

import com.ralvotra.yzy.customer.entity.AreaEntity

interface AreaCallback {
    fun onAreasLoaded(areas: List<AreaEntity>)
}
