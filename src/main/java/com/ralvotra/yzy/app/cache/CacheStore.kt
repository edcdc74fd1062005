package com.ralvotra.yzy.app.cache

import java.util.WeakHashMap

/**
 * WeakHashMap drops an entry once its key string is no longer referenced elsewhere.
 */
interface CacheStore {
    fun put(map: WeakHashMap<String, String>, key: String, member: String, shopId: String, shopRemark: String)

    fun reset()
}
