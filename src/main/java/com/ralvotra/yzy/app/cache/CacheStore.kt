/*
 * Callback pair: onConfirm carries selections, area, time range and keyword, while onReset carries
 * nothing.
 */
package com.ralvotra.yzy.app.cache

import java.util.WeakHashMap

interface CacheStore {
    fun onConfirm(selectMap: WeakHashMap<String, String>, areaId: String, startTime: String, endTime: String, keyword: String)

    fun onReset()
}
